/*
 * Each file request from the page first answers any earlier, still open request with null, then
 * keeps the new callback. It then tries to create an empty JPEG in the shared Pictures folder for
 * a camera shot. The camera is offered in the chooser only when that file and its content URI were
 * made; otherwise the chooser holds the gallery alone.
 */
package kr.co.belrivel.belrivel.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

import kr.co.belrivel.belrivel.R;
import kr.co.belrivel.belrivel.common.Logger;

/**
 * Opens a chooser (gallery, or camera into cameraImageUri) for the page's file input; the
 * activity hands the result (request 1002) to mFilePathCallback.
 */
public class ElandWebChromeClient extends WebChromeClient {
    public ValueCallback<Uri[]> mFilePathCallback;
    public Uri cameraImageUri;
    private final Activity activity;

    ElandWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // WebView waits for one answer per callback; answering the old one with null cancels it
        // instead of leaving it pending.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared first so that a failed setup below leaves null, not the URI of an earlier
        // chooser.
        cameraImageUri = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File image = File.createTempFile("IMG_", ".jpg", dir);
            // The authority is the package name plus ".provider"; if no FileProvider with it
            // covers this folder, getUriForFile throws, the catch logs it, and there is no camera
            // choice.
            cameraImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", image);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        } catch (Exception e) {
            Logger.e("onShowFileChooser", e);
        }

        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, activity.getString(R.string.txt_select_image));
        if (cameraImageUri != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        // Returning true tells WebView the app handles this chooser and will answer
        // filePathCallback.
        activity.startActivityForResult(chooser, 1002);
        return true;
    }
}
