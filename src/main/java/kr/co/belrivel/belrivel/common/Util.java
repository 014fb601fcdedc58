/*
 * Static helpers for the app version, blank strings, resources and images. The image helpers can
 * be chained: getRealPathFromURI gives a path, getExifOrientation reads its EXIF orientation,
 * exifOrientationToDegrees turns that into an angle, and rotate turns a bitmap by it.
 * createTempImage writes a bitmap to a new JPEG file.
 */
package kr.co.belrivel.belrivel.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" rather than null when the package cannot be found.
            return "";
        }
    }

    /**
     * Whitespace-only counts as empty: isNull("  ") is true.
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static Drawable getMyDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Saves the bitmap as a JPEG file under the shared Pictures folder, so a share intent can hand
     * it on; null when it can't be written.
     */
    public static File createTempImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            // If the folder already exists mkdirs does nothing. If it cannot be made,
            // createTempFile below throws and the method returns null.
            dir.mkdirs();
            // createTempFile inserts a unique part between "share_" and ".jpg", so repeated calls
            // write separate files.
            File file = File.createTempFile("share_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closes the stream even when compress throws.
                out.close();
            }
            return file;
        } catch (IOException e) {
            Logger.e("createTempImage", e);
            return null;
        }
    }

    public static int getExifOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file is treated as normal orientation, which maps to 0 degrees.
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public static int exifOrientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Normal, mirrored and transposed orientations all give 0, so only pure rotations
                // turn the image.
                return 0;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Returns the same object when there is nothing to turn; otherwise a new bitmap is made
        // and the input is left as it was.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        // The bitmap turns about its centre. createBitmap with a matrix sizes the result to the
        // rotated bounds, so a 400x300 bitmap turned 90 degrees becomes 300x400, and filtering
        // smooths the result.
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * The file path behind a picked image: a file: Uri's own path, else the media store's DATA
     * column; null when neither is known.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // A file: Uri already carries the path, so the content resolver is skipped.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; an empty result or a null DATA value gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean checkCameraHardware(Context context) {
        // FEATURE_CAMERA_ANY is true for any camera, whether front, back or external.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
