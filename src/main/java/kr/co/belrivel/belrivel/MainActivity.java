/*
 * Hosts the shop's web pages in one WebView and links them to native features: bottom tab
 * navigation with a slide-out more menu, barcode and QR scanning, image upload, push message
 * counts, analytics events, and landing links from intents or dynamic links. Page callbacks decide
 * whether the bottom bar is visible, using the page host and the preload hidden URL list. Image
 * upload runs as a chain: attach dialog, permission checks, camera or gallery, onActivityResult,
 * processSelectedImage, requestUploadAuthority, UploadAuthorityCallback, then uploadImageFile.
 * Flags such as mHideBottomBar, mIsShowBottomBar, layerOpen, goHomeOnBack and exitPending are
 * shared between these callbacks and onBackPressed.
 */
package kr.co.belrivel.belrivel;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.drataro.sdk.PMS;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.api.request.SetConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import kr.co.belrivel.belrivel.common.AlertDialogFragment;
import kr.co.belrivel.belrivel.common.DialogUtil;
import kr.co.belrivel.belrivel.common.Logger;
import kr.co.belrivel.belrivel.common.NetworkManager;
import kr.co.belrivel.belrivel.common.Util;
import kr.co.belrivel.belrivel.data.LoginData;
import kr.co.belrivel.belrivel.data.PreferenceManager;
import kr.co.belrivel.belrivel.data.ResBarcode;
import kr.co.belrivel.belrivel.data.ResPreload;
import kr.co.belrivel.belrivel.data.ResUploadAuthority;
import kr.co.belrivel.belrivel.data.TabMapper;
import kr.co.belrivel.belrivel.databinding.ActivityMainBinding;
import kr.co.belrivel.belrivel.network.HttpUrl;
import kr.co.belrivel.belrivel.webview.ElandWebChromeClient;
import kr.co.belrivel.belrivel.webview.ElandWebView;
import kr.co.belrivel.belrivel.webview.ElandWebViewClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main Activity of Application
 *
 */
public class MainActivity extends ElandActivity implements ElandWebView.WebMoveListener, ElandWebViewClient.OnWebViewListener {

    /**
     * Dynamic link found in onStart. If no page has started yet, it is held here, and the next
     * onPageStarted loads it and then clears it.
     */
    private Uri pendingLinkUri;

    /**
     * True when the current page must not show the bottom bar (a foreign host or a hidden URL).
     * While it is true, the scroll handlers leave the bar alone.
     */
    protected boolean mHideBottomBar = false;
    /**
     * Whether the bottom bar is currently visible. showBottomBar and hideBottomBar keep it in
     * step, and the scroll handlers read it to avoid showing or hiding the bar twice.
     */
    protected boolean mIsShowBottomBar = true;
    /**
     * Set while a slide animation of the bottom bar runs, so further scroll events are ignored
     * until onAnimationEnd clears it.
     */
    protected boolean mIsBottomAnimating = false;
    /**
     * When true, showMoreMenu does nothing and hideMoreMenu acts only in immediate mode. It starts
     * false.
     */
    private boolean moreMenuLocked = false;

    /**
     * Armed by the first back press at the root. A second press within 2000 ms exits; after that
     * window the delayed runnable disarms it again.
     */
    private boolean exitPending = false;

    /**
     * Registered in onCreate for the PMS push broadcast action and unregistered in onDestroy. Each
     * broadcast recounts the unread messages.
     */
    public final BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNewMsgCount();
        }

    };

    /**
     * Set for landing types 2 and 3 when the landing came without history. The next back press
     * with no web history then loads the home tab instead of leaving.
     */
    private boolean goHomeOnBack = false;

    /**
     * Domain from HttpUrl, captured in onCreate. onPageStarted compares it with a fixed list of
     * mobile hosts to decide whether to show the loading overlay text.
     */
    private String mobileDomain = "";
    /**
     * Becomes true at the first onPageStarted. Until then, a dynamic link found in onStart is
     * deferred through pendingLinkUri instead of being loaded at once.
     */
    private boolean pageStarted = false;
    /**
     * Mirrors the page's layer state as reported through setLayerOpenFlag. While it is true, a
     * back press closes the layer by script.
     */
    private boolean layerOpen = false;

    /**
     * Starts as the auto-login entry URL, optionally with a url parameter, and is then overwritten
     * with each started page's URL. tabbar and onPageFinished therefore read the latest page, not
     * the entry URL.
     */
    private String autoLoginUrl;

    /**
     * Package-visible so that UploadAuthorityCallback can hide the loading overlay through it.
     */
    ActivityMainBinding binding;

    public RequestManager mGlideRequestManager;


    /**
     * Taken from the web view at the end of onCreate. onActivityResult under request code 1002
     * completes its pending file chooser callback.
     */
    private ElandWebChromeClient webChromeClient;

    // 업로드할 타입 체크
    private String uploadType;

    /**
     * Sends the tab's analytics event, then runs a page script that calls belrivel.isLogin with a
     * login callback that navigates to the tab's link, so the page itself handles the
     * not-logged-in case.
     */
    private void loadLoginTab(String tag) {
        sendTabEvent(TabMapper.Tag.fromString(tag));
        StringBuilder js = new StringBuilder();
        String url = mElandData.getTabMapper().getBottomTab(tag).getLinkUrl();
        Logger.d("clickEventLogin", url);
        // A link containing "https" is used as it is. Any other link is taken as a path and
        // prefixed with the secure server URL, e.g. "/mypage/main.action" becomes the secure
        // server URL followed by "/mypage/main.action".
        if (url != null && url.contains("https")) {
            js.append("javascript:belrivel.isLogin({login : function(){location.href = '").append(mElandData.getTabMapper().getBottomTab(tag).getLinkUrl()).append("';}});");
        } else {
            js.append("javascript:belrivel.isLogin({login : function(){location.href = '").append(HttpUrl.getInstance().getSecureServerUrl()).append(mElandData.getTabMapper().getBottomTab(tag).getLinkUrl()).append("';}});");
        }
        binding.webview.loadUrl(js.toString());
    }

    // 카메라 촬영용 이미지 Uri 저장
    private Uri cameraImageUri;

    /**
     * Creates an empty JPEG temp file in the public Pictures directory for the camera to write
     * into. File.createTempFile inserts random characters between the timestamp prefix and the
     * ".jpg" suffix, so two shots in the same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Maru_JPEG_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Kept as a file: URI rather than a content URI, so onActivityResult under 1001 can hand
        // it on and processSelectedImage can use uri.getPath() as the real file path.
        cameraImageUri = Uri.parse("file:" + image.getAbsolutePath());

        return image;
    }

    /**
     * Deselect other views in bottom tab.
     * @param group group to deselect all views in
     */
    private void deselectButtons(ViewGroup group) {
        // Depth-first: a nested group is searched before the child itself is tested. The break
        // stops scanning this level at the first selected Button, so at most one button per level
        // is cleared, and later children of that group are not visited.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                deselectButtons((ViewGroup) v);
            }
            if (v instanceof Button) {
                if (v.isSelected()) {
                    v.setSelected(false);
                    break;
                }
            }
        }
    }

    /**
     * Looks up a scanned non-QR barcode on the server and opens the returned detail page.
     */
    private void requestBarcodeDetail(String code) {
        Call<ResBarcode> call = ElandActivity.getApiService().getBarcode(code);
        call.enqueue(new Callback<ResBarcode>() {
            @Override
            public void onResponse(Call<ResBarcode> call, Response<ResBarcode> response) {
                ResBarcode res = response.body();
                // A detail URL starting with "http" is loaded as it is; any other value is treated
                // as a path on the server URL. A missing body or a missing detail URL shows an
                // error whose OK button starts a new scan.
                if (res != null && res.getDetailUrl() != null) {
                    String url = res.getDetailUrl();
                    if (url.startsWith("http")) {
                        binding.webview.loadUrl(url);
                    } else {
                        binding.webview.loadUrl(
                                HttpUrl.getInstance().getServerUrl() + url);
                    }
                } else {
                    DialogUtil.showConfirmDialog(MainActivity.this, R.string.result_err_barcode,
                            new AlertDialogFragment.OnDialogButtonClick() {
                                @Override
                                public void doPositiveClick(String tag) {
                                    barcodeSearch();
                                }

                                @Override
                                public void doNegativeClick(String tag) {}
                            }, "", R.string.alert_dialog_ok, -1);
                }
            }

            @Override
            public void onFailure(Call<ResBarcode> call, Throwable t) {
                Logger.e("Get Barcode API error : " + t.getMessage());
                // On a network failure the retry button also starts a fresh scan, not a repeat of
                // this lookup, because the scanned code is not kept.
                DialogUtil.showConfirmDialog(MainActivity.this, R.string.err_network_error,
                        new AlertDialogFragment.OnDialogButtonClick() {
                            @Override
                            public void doPositiveClick(String tag) {
                                barcodeSearch();
                            }

                            @Override
                            public void doNegativeClick(String tag) {}
                        }, "", R.string.btn_retry, R.string.alert_btn_close);
            }
        });
    }

    /**
     * Writes the SHA digest of each signing certificate, Base64-encoded, to the log under the
     * KeyHash tag.
     */
    private void logKeyHash() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            Log.e("KeyHash", "KeyHash:null");
        }

        for (Signature signature : info.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            } catch (NoSuchAlgorithmException e) {
                Log.e("KeyHash", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
    }

    /**
     * Handle result from QR code scan.
     * Load URL under scheme 'http' or 'https'.
     * Show an error dialog that offers a new scan if not.
     * @param result result of QR code scan
     */
    private void handleQrResult(String result) {
        if (result.startsWith("http") || result.startsWith("https")) {
            binding.webview.loadUrl(result);
        } else {
            DialogUtil.showConfirmDialog(this, R.string.result_err_barcode,
                    new AlertDialogFragment.OnDialogButtonClick() {
                @Override
                public void doPositiveClick(String tag) {
                    barcodeSearch();
                }

                @Override
                public void doNegativeClick(String tag) {}
            }, "", R.string.alert_dialog_ok, -1);
        }
    }

    /**
     * Show UI for shopping alarm list.
     * @param withLanding pass the landing info to the alarm list
     */
    private void openShoppingAlarm(boolean withLanding) {
        // Started for result under 10002. When the alarm screen ends with result 20001,
        // onActivityResult loads its "extra_move_url". With landing, landing_type 1 and the
        // current landing info are forwarded.
        Intent alarmIntent = new Intent(MainActivity.this, ShoppingAlarmActivity.class);
        if (withLanding) {
            alarmIntent.putExtra("landing_info", mLandingInfo);
            alarmIntent.putExtra("landing_type", 1);
        }
        startActivityForResult(alarmIntent, 10002);
    }

    // 카메라로 촬영
    private void takePicture() {
        // Cleared first, so that if file creation fails it stays null and onActivityResult skips
        // processing.
        cameraImageUri = null;
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture; that case
        // shows the camera toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File f = null;
            try {
                f = createImageFile();
            } catch (IOException e) {
                Toast.makeText(this,"fail to take a picture" ,Toast.LENGTH_SHORT).show();
            }

            if (f != null) {
                Uri imageUri;
                // From Android N on, handing a file: URI to another app throws
                // FileUriExposedException, so a FileProvider content URI is passed instead; older
                // versions get the plain file URI. In both cases cameraImageUri keeps the file:
                // form for the later path lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this,
                            "kr.co.belrivel.spao.provider", f);
                } else {
                    imageUri = Uri.fromFile(f);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The camera writes the full image into the EXTRA_OUTPUT file, and the result
                // returns under 1001.
                startActivityForResult(intent, 1001);
            }
        } else {
            Toast.makeText(this,"can't use camera feature" ,Toast.LENGTH_SHORT).show();
        }
    }

    // 갤러리에서 선택
    private void pickImage() {
        // Opens a chooser for ACTION_PICK on any image type. The chosen image comes back to
        // onActivityResult under 1000 as data.getData().
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(i, getString(R.string.txt_select_image)),
                1000);
    }

    /**
     * Post Instagram with image.<br>
     * 1. Save Bitmap image to a temporary file.<br>
     * 2. Request Instagram app to share the image.
     * @param imageData Bitmap image to share
     */
    private void shareToInstagram(Bitmap imageData) {
        // Writes the bitmap to a temp file via Util.createTempImage and sends it with ACTION_SEND
        // restricted to the Instagram package. A null file shows the download error, and any
        // exception shows the data error toast.
        try {
            File file = Util.createTempImage(imageData);
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri uri;
                // Below Android N a plain file URI is shared. From N on, a FileProvider URI is
                // used under the package name plus ".provider", because file URIs may not cross
                // app boundaries there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".provider", file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setPackage("com.instagram.android");
                startActivity(Intent.createChooser(intent, "Share to"));
            } else {
                DialogUtil.showConfirmDialog(this, R.string.err_image_download, null,
                        "", R.string.alert_dialog_ok, -1);
            }
        } catch (Exception e) {
            DialogUtil.showToast(this, R.string.err_network_data);
        }
    }

    /**
     * Hide bottom tab layout.
     * Close more menu if open.
     */
    private void hideBottomBar() {
        // An open more menu is closed in immediate mode, which skips both the lock and the 300 ms
        // delay, so it cannot stay open over a hidden bar.
        binding.lyBottomTab.getRoot().setVisibility(View.GONE);
        if (binding.lyBottomExtra != null
                && binding.lyBottomExtra.getRoot().getVisibility() == View.VISIBLE) {
            hideMoreMenu(true);
        }

        // Read by onScrollDown and onScrollUp to skip redundant slide animations.
        mIsShowBottomBar = false;
    }

    /**
     * Close more menu with animation.
     */
    private void closeMoreMenu() {
        hideMoreMenu(false);
    }

    /**
     * Close more menu.
     * @param immediate hide menu immediately if true
     */
    private void hideMoreMenu(boolean immediate) {
        // The lock blocks only the animated close. Immediate closes, used when the bar itself is
        // shown or hidden, always go through.
        if (moreMenuLocked && !immediate) {
            return;
        }

        // Collapses the menu group first. With immediate set to false, the root stays visible
        // until the runnable below fires, so the collapse can play out.
        binding.lyBottomExtra.groupMenu.toggle(false);
        //애니메이션 대기 시간 지연하여 해당 레이아웃을 감춤
        if (immediate) {
            binding.lyBottomExtra.getRoot().setVisibility(View.GONE);
        } else {
            // The Handler is created on the UI thread, so the delayed hide also runs there and may
            // touch the view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.lyBottomExtra.getRoot().setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    /**
     * Request Device Cert for PMS.
     */
    private void requestDeviceCert() {
        // Registers the device with the PMS SDK. On its response, and only while the "pmssetting"
        // preference is still false, it sets that flag and sends SetConfig once. The notification
        // value comes from "push_set" (default true gives "Y", false gives "N"), so later launches
        // skip SetConfig.
        DeviceCert deviceCert = new DeviceCert(this);
        deviceCert.request(new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject json) {
                Logger.d("DeviceCert response");
                if (!PreferenceManager.getInstance().getBoolean(MainActivity.this, "pmssetting", false)) {
                    PreferenceManager.getInstance().setBoolean(MainActivity.this, "pmssetting", true);
                    boolean isNoti = PreferenceManager.getInstance().getBoolean(MainActivity.this, "push_set", true);

                    SetConfig setConfig = new SetConfig(getApplicationContext());
                    setConfig.request("Y", "Y", isNoti ? "Y" : "N", new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject json) {
                            Logger.d("setConfig true");
                            if (json != null) {
                                Logger.d("arg1.toString() = " + json.toString());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Makes this activity the web view's finish and page listener, and makes a tap on the
     * more-menu background close the menu and deselect the more tab. It then loads autoLoginUrl,
     * so that URL must already be built, which onCreate does before calling this.
     */
    private void setupWebView() {
        setLoading();
        binding.webview.setFinishListener(this);
        binding.webview.setWebListener(this);

        //더보기 레이어의 배경을 클릭하면 닫기
        binding.lyBottomExtra.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoreMenu(true);
                binding.lyBottomTab.tabFifth.setSelected(false);
            }
        });

        binding.lyBottomExtra.moreMenuAlim.setVisibility(View.VISIBLE);

        // On API 19 and below, the web view is set to draw without a hardware or software layer.
        if (Build.VERSION.SDK_INT <= 19) {
            binding.webview.setLayerType(View.LAYER_TYPE_NONE, new Paint());
        }

        binding.webview.loadUrl(autoLoginUrl);
    }

    /**
     * Handle result of push token from Firebase.
     * @param task Firebase result
     */
    private void handlePushToken(Task<String> task) {
        // Only a successful token fetch is passed to the PMS SDK. A failed fetch is dropped, and
        // the token is requested again at the next initPush.
        if (task.isSuccessful()) {
            String token = task.getResult();
            PMS.getInstance(getApplicationContext()).setPushToken(token);
        }
    }

    /**
     * Try to upload image file.
     * @param file
     * @param tag
     * @param aResponse
     */
    final void uploadImageFile(File file, String tag, ResUploadAuthority aResponse) {

        // Precondition: aResponse.mData is non-null, which UploadAuthorityCallback checks before
        // calling. The retry dialogs call this again with the same arguments, so it depends only
        // on its parameters.
        String name = file.getName();
        final String file_path = aResponse.mData.file_path;
        final String file_key = aResponse.mData.file_key;

        try {
            // The upload goes to the URL and form parameters supplied by the authority response,
            // not to the regular API host, so a separate service is built for uploadUrl.
            String uploadUrl = aResponse.getUploadUrl();

            Map<String, RequestBody> params =  aResponse.getPramater();

            RequestBody requestBodyImage = null;

            // The MIME type is chosen by the file-name suffix only. A name ending in "jpg" or
            // "JPG" is sent as image/jpeg; any other name is sent as image/png.
            if (name.endsWith("jpg") || name.endsWith("JPG")) {
                requestBodyImage = RequestBody.create(MediaType.parse("image/jpeg"), file);
            } else {
                requestBodyImage = RequestBody.create(MediaType.parse("image/png"), file);
            }

            // The form field "file" carries the image under its own file name. ImageUploadCallback
            // receives the path, key, file, tag and authority response, so its retry dialogs can
            // resend the same upload.
            MultipartBody.Part imageFile = MultipartBody.Part.createFormData("file", file.getName(), requestBodyImage);

            ElandActivity.getApiService(this, uploadUrl, false).newImgUpload("", params, imageFile)
                    .enqueue(new ImageUploadCallback(this, file_path, name, file_key, file, tag, aResponse));

        } catch (Exception e) {
            // If building the request fails synchronously, the loading overlay is hidden and a
            // dialog offers a retry that repeats this call with the same file, tag and response.
            binding.loading.rlPageLoading.setVisibility(View.GONE);
            DialogUtil.showConfirmDialog(MainActivity.this, R.string.err_network_data,
                    new AlertDialogFragment.OnDialogButtonClick() {
                        @Override
                        public void doPositiveClick(String dialogTag) {
                            uploadImageFile(file, tag, aResponse);
                        }

                        @Override
                        public void doNegativeClick(String dialogTag) {}
                    }, "", R.string.btn_retry, R.string.alert_dialog_cancel);

        }

    }

    /**
     * Initiate Firebase push and PMS feature.
     */
    private void initPush() {
        // The token fetch is asynchronous, and handlePushToken runs when it completes. Popup
        // settings are applied on every start.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> handlePushToken(task));

        PMS.getInstance(this).setPopupSetting(true, getApplicationContext().getString(R.string.app_name));
        PMS.getInstance(this).setPopupNoti(true);
        // Ring, vibration and popup-activity modes are set only when checkIsLaunched returns true.
        // onCreate calls this method before checkFirstLaunch.
        if (checkIsLaunched()) {
            PMS.getInstance(this).setRingMode(true);
            PMS.getInstance(this).setVibeMode(true);
            PMS.getInstance(this).setIsPopupActivity(true);
            PMS.getInstance(this).setNotiOrPopup(false);
        }
    }

    /**
     * Process selected image file.<br>
     * 1. If taken with camera, rotate the image by its EXIF orientation and save it again.<br>
     * 2. Otherwise resolve the real path of the picked image.<br>
     * 3. If the file is not larger than 5MB, request upload authority.
     * @param tag
     * @param uri
     * @param isCameraImage
     */
    private void processSelectedImage(String tag, Uri uri, boolean isCameraImage) {

        String filePath;
        Logger.d(this, "processImage getPath start =" + uri.getPath());
        // For camera shots the URI is the file: URI from createImageFile, so getPath gives the
        // real file path. For gallery picks this value is replaced below.
        filePath = uri.getPath();

        //카메라로 찍은 이미지는 회전 후 다시 저장해야 함
        if (isCameraImage) {
            // Reads the EXIF orientation, converts it to degrees and rotates the decoded bitmap.
            // It then overwrites the same file as a JPEG at quality 100, so the uploaded image is
            // upright without relying on the EXIF tag.
            int exOrientation = Util.getExifOrientation(filePath);
            int exDegree = Util.exifOrientationToDegrees(exOrientation);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            bitmap = Util.rotate(bitmap, exDegree);

            FileOutputStream out = null;
            File file = new File(filePath);
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while writing makes filePath null, which ends in the image-data
                // toast below.
                filePath = null;
            } finally {
                try {
                    // The stream is closed in finally even when compress throws.
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A gallery content URI is resolved to a file system path. A null result leads to the
            // image-data toast.
            filePath = Util.getRealPathFromURI(this, uri);
        }

        Logger.d(this, "uploadImage filePath=" + filePath);

        if (filePath != null) {
            // 5242880 is 5 × 1024 × 1024 bytes. A 6,000,000-byte file shows the size alert, while
            // a file of exactly 5242880 bytes passes because the test is strictly greater.
            if (new File(filePath).length() > 5242880L) {
                DialogUtil.showAlertDialog(this, R.string.title_alert,
                        R.string.err_image_size_above_5m);
            } else {
                requestUploadAuthority(filePath, tag);
            }
        } else {
            DialogUtil.showToast(this, R.string.err_image_data);
        }
    }

    /**
     * Refresh new message count for PMS.<br>
     * Update count of unread notification to the bottom bar.
     */
    private void refreshNewMsgCount() {
        // Reads the unread count from the PMS SDK and publishes it through ElandApplication.
        // Called on every resume and whenever the PMS push broadcast arrives.
        int newMsgCount = PMS.getInstance(this).selectNewMsgCnt();
        Logger.d(this, "refreshAlarmList!!!!!!!!!!!!!!!!count = " + newMsgCount);

        // 푸시알림 개수 설정
        ElandApplication.get().setNotiCnt(newMsgCount);
    }

    /**
     * Request upload authority. Call upload if authority is granted.
     * @param filePath
     * @param type
     */
    final void requestUploadAuthority(String filePath, String type) {
        // Asks the API for upload authority by file name and type. UploadAuthorityCallback carries
        // the file, type and path, so it can either go on to uploadImageFile or, through the
        // AuthRetry dialogs, call this method again with the same path and type.
        try {
            File file = new File(filePath);
            file.exists();

            String file_name = file.getName();

            Call<ResUploadAuthority> call = ElandActivity.getApiService().getUploadAuthority(file_name, type);
            // Callback method of retrofit 2
            call.enqueue(new UploadAuthorityCallback(this, file, type, filePath));
        } catch (Exception e) {
        }
    }

    /**
     * Builds the loading overlay text from an optional greeting with the member's real name and a
     * page name chosen by URL path.
     */
    private void updateLoadingText(String pageUrl) {
        LoginData loginData = mElandData.getLoginData();
        String greeting = "";
        if (loginData != null && !Util.isNull(loginData.getRealName())) {
            greeting = String.format(getString(R.string.loading_custom), loginData.getRealName());
        }
        String pageName = "";
        String sentence = "";
        // A null URL hides the overlay and returns. Other URLs pick a page name by the first
        // matching segment, e.g. one containing "/cart/" uses the cart string, and URLs with none
        // of the three segments leave the page name empty.
        if (pageUrl == null) {
            binding.loading.rlPageLoading
                    .setVisibility(View.GONE);
            return;
        } else if (pageUrl.contains("/mypage/")) {
            pageName = getString(R.string.loading_my_page);
        } else if (pageUrl.contains("/cart/")) {
            pageName = getString(R.string.loading_cart);
        } else if (pageUrl.contains("/custcenter/")) {
            pageName = getString(R.string.loading_cust_center);
        }
        // Greeting and page sentence are joined by a space, so without a logged-in name the text
        // starts with a space. The result is parsed with Html.fromHtml before display.
        sentence = greeting + " " + String.format(getString(R.string.loading_modern_page), pageName);
        binding.loading.tvPageLoading
                .setText(Html.fromHtml(sentence));
    }

    /**
     * Show choices to select image file or take a picture with camera.
     */
    private void showAttachDialog() {
        // Offers the camera-and-gallery list only if the device has camera hardware; otherwise it
        // shows the gallery-only list.
        DialogUtil.showListDialog(this,
                Util.checkCameraHardware(this) ? R.array.attach_menu : R.array.attach_gallery,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The tapped position is offset by PERMISSION_REQUEST_READ_STORAGE to form
                        // a request code, so position 0 always takes the read-storage (gallery)
                        // path. The item order in both arrays must line up with the request code
                        // constants counted from that value.
                        i = i + PERMISSION_REQUEST_READ_STORAGE;
                        checkPermission(i);
                    }
                });
    }

    /**
     * Show bottom bar.
     * Close more menu if open.
     */
    private void showBottomBar() {
        // As in hideBottomBar, an open more menu is closed in immediate mode.
        binding.lyBottomTab.getRoot().setVisibility(View.VISIBLE);
        if (binding.lyBottomExtra != null
                && binding.lyBottomExtra.getRoot().getVisibility() == View.VISIBLE) {

            hideMoreMenu(true);
        }

        mIsShowBottomBar = true;
    }

    /**
     * Show more menu layout.
     */
    private void showMoreMenu() {
        // Makes the overlay visible at once with the more_bg background. The menu group expands
        // 100 ms later, on the UI thread.
        if (moreMenuLocked) {
            return;
        }

        binding.lyBottomExtra.getRoot().setBackgroundColor(Util.getColor(this, R.color.more_bg));
        binding.lyBottomExtra.getRoot().setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.lyBottomExtra.groupMenu.toggle(true);
            }
        }, 100);

    }

    /**
     * Show coach mark layout. Search coach mark is different with first launch mark.
     * @param isSearch if search coach mark should be shown
     */
    private void showCoachMark(boolean isSearch) {
        // Inflates the coach mark overlay on top of mainContent, and it stays until its button is
        // tapped.
        final View coachMarkLayout = getLayoutInflater().inflate(R.layout.layout_coachmark, null);
        // setOnClickListener(null) still makes the view clickable, so the overlay swallows taps
        // instead of passing them to the web view below.
        coachMarkLayout.setOnClickListener(null);

        ImageButton btnCoachMark = coachMarkLayout.findViewById(R.id.btnCoachMark);
        ImageView ivCoachMark = coachMarkLayout.findViewById(R.id.ivCoachMark);

        // The search variant swaps both images and removes the vertical centring rule, placing the
        // button at a fixed top margin instead.
        if (isSearch) {
            btnCoachMark.setImageResource(R.drawable.btn_search);
            ivCoachMark.setImageResource(R.drawable.img_coachmark_search);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnCoachMark.getLayoutParams();
            int margin = (int) getResources().getDimension(R.dimen.coachmark_btn_margin);
            params.topMargin = margin;
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            btnCoachMark.setLayoutParams(params);
        }

        btnCoachMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.mainContent.removeView(coachMarkLayout);
            }
        });

        binding.mainContent.addView(coachMarkLayout);
    }

    /**
     * 지정된 이벤트 태그를 전송하는 메소드
     *
     * @param tag
     */
    private void sendTabEvent(TabMapper.Tag tag) {
        // Maps the tab tag to a label and sends a Google Analytics event in a fixed category and
        // action. Tags that have no case here, such as FIRST, send an empty label.
        String label = "";
        switch (tag) {
            case HOME:
                label = "마루";
                break;
            case WISH:
                label = "위시리스트";
                break;
            case MYPAGE:
                label = "마이페이지";
                break;
            case CATEGORY:
                label = "카테고리";
                break;
            case NOTICE:
                label = "공지사항";
                break;
            case COUNSEL:
                label = "1:1문의";
                break;
            case ALIM:
                label = "쇼핑알림";
                break;
            case SETTING:
                label = "설정";
                break;
            case CART:
                label = "장바구니";
                break;
            case VIEWCOLLECT:
                label = "카테고리";
                break;
            case SHOOPENMYPAGE:
                label = "마이숍";
                break;
            case POINT:
                label = "포인트카드";
                break;
            case CURATION:
                label = "큐레이션";
                break;
            case RECENT:
                label = "최근본상품";
                break;
            case DELIVERY:
                label = "주문조회";
                break;
            case MORE:
                label = "더보기";
                break;
        }

        // The tracker is created lazily, so this works even when nothing has initialised mTracker
        // yet.
        if (mTracker == null) {
            mTracker = ElandApplication.get().initTracker();
        }

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("마루_GNB")
                .setAction("하단 앱버튼")
                .setLabel(label)
                .build());

        Log.i("jihoon", "Category : 마루_GNB, Action : 하단 앱버튼, Label : " + label);
        Logger.d("GA_TAGGING", "Category : 마루_GNB,\n Action : 하단 앱버튼,\n Label : " + label);

    }

    /**
     * Sends the barcode-search analytics event at the start of every scan, creating the tracker if
     * it is still null.
     */
    private void sendSearchEvent() {
        if (mTracker == null) {
            mTracker = ElandApplication.get().initTracker();
        }

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("마루_GNB")
                .setAction("검색 검색")
                .setLabel("바코드")
                .build());

        Logger.d("GA_TAGGING", "Category : 마루_GNB,\n Action : 검색 검색,\n Label : 바코드");

    }

    /**
     * Check if the app have been launched.<br>
     * Show coach mark if first launched.<br>
     * 처음 실행시 코치마크 표시
     */
    private void checkFirstLaunch() {
        // On the first launch, shows the coach mark and stores the launch flag so the mark appears
        // only once. Device registration with PMS runs on every launch.
        if (!checkIsLaunched()) {
            //코치마크 화면 보여주기
            showCoachMark(false);
            //코치마크 실행여부 설정
            PreferenceManager.getInstance().setBoolean(this,
                    "launced", true);
        }

        // 디바이스 등록정보 기입
        requestDeviceCert();
    }

    /**
     * Check if the URL is in the hidden URL list.
     * @param url
     * @return true if URL is in hidden list defined from API
     */
    private boolean isHiddenUrl(String url) {
        // Plain substring test: a URL is hidden if it contains any entry of the preload hidden
        // list, e.g. an entry "/order/" matches every URL with that segment. Without preload data
        // nothing is hidden.
        boolean result = false;
        ResPreload resPreload = mElandData.getResPreload();
        if (resPreload != null) {
            for (String hiddenUrl : resPreload.getHiddenUrlList()) {
                if (url.contains(hiddenUrl)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Maps the request code to a permission: camera, write storage, or read storage for any other
     * code. A missing permission is requested, and onRequestPermissionsResult continues the same
     * chain; an already granted one continues here.
     */
    private void checkPermission(int requestCode) {
        String permission = null;
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            permission = Manifest.permission.CAMERA;
        } else if(requestCode == PERMISSION_REQUEST_WRITE_STORAGE) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        Logger.d(this, permission + "] CheckPermission : " +
                ContextCompat.checkSelfPermission(this, permission));

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
        } else {
            Logger.e(this.getClass().getSimpleName(), "permission deny");
            // The camera path needs two grants in turn, camera and then write storage, before
            // takePicture runs. The read path goes straight to pickImage.
            if (requestCode == PERMISSION_REQUEST_READ_STORAGE) {
                pickImage();
            } else if(requestCode == PERMISSION_REQUEST_CAMERA) {
                checkPermission(PERMISSION_REQUEST_WRITE_STORAGE);
            } else {
                takePicture();
            }
        }
    }

    /**
     * Load home tab.
     * @param tag
     */
    private void loadHomeTab(String tag) {
        // Sends the tab event, then clears the page's sessionStorage by script before loading
        // home.
        sendTabEvent(TabMapper.Tag.fromString(tag));
        binding.webview.loadUrl("javascript:window.sessionStorage.clear();");

        // The home link is a path appended to the plain server URL, not the secure one used by
        // loadLoginTab.
        String url = HttpUrl.getInstance().getServerUrl() + mElandData.getTabMapper().getBottomTab(tag).getLinkUrl();
        binding.webview.loadUrl(url);
    }

    /**
     * 바코드 스캐너로 검색
     */
    @Override
    public void barcodeSearch() {
        // Logs the search event, then starts the ZXing scanner with the any-orientation capture
        // activity. The result comes back through onActivityResult and
        // IntentIntegrator.parseActivityResult.
        sendSearchEvent();

        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        //스캔이 시작됨과 동시에 화면이 회전되는 것 수정
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    @Override
    public void chatBotClose() {
        // Closing the chat bot goes back one page in the web view if it can; otherwise nothing
        // happens.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack();
        }
    }

    /**
     * Request user to select image to upload.
     * @param tag
     */
    @Override
    public void commentImageUpload(final String tag) {

        // Stored because the selection result arrives later in onActivityResult, which passes
        // uploadType on as the upload type.
        this.uploadType = tag;
        showAttachDialog();

    }

    /**
     * Webpage's API callback for finishing login.
     * @param id
     * @param count
     * @param name
     */
    @Override
    public void doneLogin(String id, String count, String name) {
        Logger.d(this, "doneLogin(" + id + "," + count + "," + name + ")");
        mElandData.setLoginData(new LoginData(id, name, count));
        DialogUtil.showToast(this, R.string.setting_login_done);

        // count is the delivery count as text. Null or empty counts as 0, only a positive value
        // shows the new-delivery badge, and a non-numeric string throws NumberFormatException from
        // parseInt.
        int deliveryCount = 0;
        if (count != null && count.length() > 0) {
            deliveryCount = Integer.parseInt(count);
        }
        refreshDeliveryStatus(deliveryCount > 0);
    }

    /**
     * Webpage's API callback for finishing logout.<br>
     * Clear login data.
     * @param silent if silent don't clear history of web and do not show toast
     */
    @Override
    public void doneLogout(boolean silent) {
        // Login data is cleared even in silent mode; only the history wipe and the toast are
        // skipped.
        mElandData.setLoginData(null);
        if (!silent) {
            binding.webview.clearHistory();
            DialogUtil.showToast(this, R.string.setting_logout_done);
        }
    }

    /**
     * Start Instagram and share image in the page.
     * @param target
     */
    @Override
    public void goInstagram(final String target) {
        int isPermissionRead = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If reading storage is denied, both storage permissions are requested with code 1000 and
        // this call ends without sharing.
        if (isPermissionRead == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
        } else {
            PackageManager pm = getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage ("com.instagram.android");

            // A null launch intent means Instagram is not installed, so its store page is opened
            // instead.
            if (launchIntent == null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                startActivity(intent);
            } else {
                try {
                    // Downloads the target image through the API service, decodes it to a bitmap
                    // and hands it to shareToInstagram. Every failure path ends in the same
                    // download-error dialog.
                    ElandActivity.getApiService().getImage(target).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    byte[] imageByteArray = response.body().bytes();
                                    // The body is read fully into memory before it is closed, so
                                    // the bytes stay usable after close.
                                    response.body().close();
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                                    shareToInstagram(bitmap);
                                } catch (Exception e) {
                                    DialogUtil.showConfirmDialog(MainActivity.this, R.string.err_image_download, null,
                                            "", R.string.alert_dialog_ok, -1);
                                }
                            } else {
                                DialogUtil.showConfirmDialog(MainActivity.this, R.string.err_image_download, null,
                                        "", R.string.alert_dialog_ok, -1);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            DialogUtil.showConfirmDialog(MainActivity.this, R.string.err_image_download, null,
                                    "", R.string.alert_dialog_ok, -1);
                        }
                    });
                } catch (Exception e) {
                    DialogUtil.showConfirmDialog(this, R.string.err_image_download, null,
                            "", R.string.alert_dialog_ok, -1);
                }
            }
        }
    }

    /**
     * Check network availability in page error.
     * @param url
     */
    @Override
    public void networkNotAvailable(final String url) {
        // NetworkManager decides the outcome: once the network is available the failed URL is
        // reloaded, otherwise its finishApp callback closes this activity.
        NetworkManager.getInstance(this).checkNetworkAvailable(new NetworkManager.OnNetworkListener() {
            @Override
            public void finishApp() {
                MainActivity.this.finish();
            }

            @Override
            public void networkAvailable() {
                binding.webview.loadUrl(url);
            }
        });
    }

    @Override
    public void notiView() {
        // Opened without landing info, so the alarm screen gets no landing_type extra.
        openShoppingAlarm(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        Uri uri;

        switch(requestCode){
            // 1000 is the gallery pick and 1001 the camera shot. Both end in processSelectedImage
            // with the uploadType set by commentImageUpload, and a cancelled result does nothing.
            case 1000:
            case 1001:
                if (resultCode != RESULT_OK) {
                    break;
                }
                //from camera
                if (requestCode == 1001) {
                    // A camera shot written through EXTRA_OUTPUT returns no data URI, so the file
                    // URI saved by createImageFile is used.
                    uri = cameraImageUri;
                    Logger.d("imageUri: " + uri);
                    if (uri != null) {
                        processSelectedImage(uploadType, uri, true);
                    }
                } else {
                    uri = data.getData();
                    Logger.d("imageUri: " + uri);
                    if (uri != null) {
                        processSelectedImage(uploadType, uri, false);
                    }
                }

                //처리 완료
                //이후 코드 실행 안하고 ActivityResult리턴
                return;
            // 1002 completes the web view's file chooser. A missing intent or data URI is filled
            // with the chrome client's camera URI, and the callback is cleared so it fires only
            // once.
            case 1002: {

                if (resultCode == RESULT_OK) {
                    if (webChromeClient.mFilePathCallback == null) {
                        return;
                    }
                    if (data == null) {
                        data = new Intent();
                    }
                    if (data.getData() == null) {
                        data.setData(webChromeClient.cameraImageUri);
                    }

                    Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

                    webChromeClient.mFilePathCallback.onReceiveValue(result);
                    webChromeClient.mFilePathCallback = null;
                } else {
                    // On cancel the chooser callback must still receive null, or the web view will
                    // not open another file chooser.
                    if (webChromeClient.mFilePathCallback != null) {
                        webChromeClient.mFilePathCallback.onReceiveValue(null);
                    }
                    webChromeClient.mFilePathCallback = null;
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
            // Scanner result. QR codes go to handleQrResult and every other format to the barcode
            // lookup; a null result or null contents, as from a cancelled scan, does nothing.
            case 49374:
                IntentResult result = IntentIntegrator.parseActivityResult(
                        requestCode, resultCode, data);
                if (result != null && result.getContents() != null) {
                    if (result.getFormatName().equals("QR_CODE")) {
                        handleQrResult(result.getContents());
                    } else {
                        requestBarcodeDetail(result.getContents());
                    }
                }
                break;
            // 10002 is the shopping alarm screen. Result 20001 carries a URL to open in
            // extra_move_url, and other results are ignored.
            case 10002:
                if(resultCode == 20001){
                    String url = data.getStringExtra("extra_move_url");
                    if (url != null) {
                        binding.webview.loadUrl(url);
                    }
                }
                break;
            // 10001 is the settings screen. Result 20002 loads the login URL, 20003 loads the
            // logout URL, and any other result leaves the page as it is.
            case 10001:
                //설정 변경되었으면 로그인 API 호출하여 갱신
                if(resultCode == 20002){
                    binding.webview.loadUrl(mElandData.getLoginUrl());
                }else if(resultCode == 20003){
                    binding.webview.loadUrl(mElandData.getLogoutUrl());
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back is resolved in a fixed priority: web history, an open page layer (closed by
        // script), a pending go-home from a landing link, the landing history case that leaves
        // through the system, an open more menu, and finally the double-press exit. Reordering
        // these branches changes what a single press does.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack();
        } else if(layerOpen) {
            goHomeOnBack = false;
            binding.webview.loadUrl("javascript:belrivel.goods.goodsDetailLayerClose();");
        } else if (goHomeOnBack) {
            goHomeOnBack = false;
            String url = HttpUrl.getInstance().getServerUrl() + mElandData.getTabMapper().getBottomTab(TabMapper.Tag.HOME.toString()).getLinkUrl();
            binding.webview.loadUrl(url);
        } else if(mLandingHistory) {
            mLandingHistory = false;
            super.onBackPressed();
        } else if (binding.lyBottomExtra.getRoot().getVisibility() == View.VISIBLE) {
            deselectButtons((ViewGroup) binding.lyBottomTab.getRoot());
            hideMoreMenu(false);
        } else if (exitPending) {
            // On exit, the login and preload data are cleared from the application-wide data
            // object before the activity finishes.
            mElandData.setLoginData(null);
            mElandData.setResPreload(null);
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, R.string.guide_back_end, Toast.LENGTH_SHORT).show();
            // After the 2000 ms window, the next press starts the cycle again with a new toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onBottomReached() {
        // Reaching the page bottom hides the bar at once, without animation.
        hideBottomBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 상태가 복원된 경우 인트로부터 다시 시작
        if(savedInstanceState != null) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            // Returning stops the rest of onCreate on an activity that is finishing, where binding
            // is never set.
            return;
        }

        initPush();

        mElandData = ElandApplication.get().getElandData();

        // autoLoginUrl must be ready before setupWebView loads it further down.
        autoLoginUrl = HttpUrl.getInstance().getServerUrl() + "/login/initAppAutoLogin.action";
        mobileDomain = HttpUrl.getDomain();

        mGlideRequestManager = Glide.with(this);

        Logger.d("랜딩 타입 : " + mLandingType);
        Logger.d("랜딩 주소 : " + mLandingInfo);

        // Type 2 carries a URL that is URL-encoded before being appended as the url parameter;
        // type 3 is appended as given. For example, "p?a=1&b=2" becomes "p%3Fa%3D1%26b%3D2", so it
        // stays a single parameter.
        if (mLandingType == 2) {
            try {
                mLandingInfo = URLEncoder.encode(mLandingInfo,"utf-8");
            } catch (Exception e) {
                Logger.d("Encode"+e);
            }
            autoLoginUrl += "?url=" + mLandingInfo;
            // Both landing types make the first back press at the root go home, unless the landing
            // came with history.
            goHomeOnBack = !mLandingHistory;
            mLandingKakao = getIntent().getBooleanExtra("landing_kakao", false);
        }
        else if(mLandingType == 3){
            autoLoginUrl += "?url=" + mLandingInfo;
            goHomeOnBack = !mLandingHistory;
        }

        // The layout is bound only after the URLs are prepared, so anything touching binding must
        // come after this line.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        getLayoutInflater();
        setupWebView();

        checkFirstLaunch();

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(newMsgReceiver, new IntentFilter("com.drataro.sdk.push"));

        // Landing type 1 opens the shopping alarm list on top of the starting page.
        if (mLandingType == 1) {
            openShoppingAlarm(true);
        }

        logKeyHash();


        // Assigned last; onActivityResult under 1002 depends on it.
        webChromeClient = binding.webview.getmWebChromeClient();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which is the case when onCreate returned early for a restored state. The
            // catch absorbs that.
            unregisterReceiver(newMsgReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ElandApplication.get().setAppRuning(false);
    }

    @Override
    public void onFinish() {
        // Reports RESULT_OK to whatever started this activity, then finishes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which the lines below and onStart's
        // dynamic link lookup read.
        setIntent(intent);
        if (intent != null) {
            mLandingType = getIntent().getIntExtra("landing_type", 0);
            // Landing info is replaced only for positive landing types, so a type-0 intent keeps
            // the previous info.
            if (mLandingType > 0) {
                mLandingInfo = getIntent().getStringExtra("landing_info");
                Logger.d(this, "onNewIntent [" + mLandingType + "][" + mLandingInfo);
            }
            Logger.d(this, "onNewIntent [" + mLandingType + "][" + mLandingInfo);
            // Unlike onCreate, landing history is reset here and goHomeOnBack is left unchanged.
            mLandingHistory = false;
            // 1 opens the alarm list, 2 loads the landing URL with encoding, and 3 loads it
            // without.
            if (mLandingType == 1) {
                openShoppingAlarm(true);
            }else if (mLandingType == 2) {
                loadLandingUrl(mLandingInfo, true);
            }else if (mLandingType == 3) {
                loadLandingUrl(mLandingInfo, false);
            }
        }
    }

    /**
     * Load a landing URL. Pages of the app's own domains are loaded directly,
     * any other URL is passed to the auto login page as on first launch.
     * @param url landing URL
     * @param encode encode the URL as query parameter
     */
    private void loadLandingUrl(String url, boolean encode) {
        if (url == null) {
            return;
        }
        // URLs on the app's own hosts skip auto-login and load directly. Others go through the
        // auto-login page as its url parameter.
        if (isAppUrl(url)) {
            binding.webview.loadUrl(url);
            return;
        }
        String param = url;
        // If encoding fails, the raw URL is appended unchanged.
        if (encode) {
            try {
                param = URLEncoder.encode(url, "utf-8");
            } catch (Exception e) {
                Logger.d("Encode" + e);
            }
        }
        binding.webview.loadUrl(HttpUrl.getInstance().getServerUrl()
                + "/login/initAppAutoLogin.action?url=" + param);
    }

    private boolean isAppUrl(String url) {
        // Only http or https URLs that have a host can count as app URLs. Lower-casing with
        // Locale.ROOT makes the match case-insensitive regardless of the device locale.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null
                || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return isHostOf(host, HttpUrl.getDomain()) || isHostOf(host, "retail.example");
    }

    private static boolean isHostOf(String host, String domain) {
        // Matches the domain itself or any subdomain at a dot boundary: for "retail.example", both
        // "retail.example" and "m.retail.example" match but "xretail.example" does not. A leading
        // dot on the domain is ignored, and a null or empty domain matches nothing.
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        String d = domain.toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        return host.equals(d) || host.endsWith("." + d);
    }

    @Override
    public void onPageFinished(String url) {
        // The overlay is hidden first, so a page that finishes loading always clears it.
        binding.loading.rlPageLoading.setVisibility(View.GONE);

        try{
            Uri uri = Uri.parse(url);

            boolean isHiddenUrl = isHiddenUrl(url);
            // These are substring tests on the authority: hosts containing the server domain or
            // "retail.example" show the bar unless the URL is hidden. A URL without an authority
            // throws here, and the catch logs it and leaves the bar as it was.
            if ((uri.getAuthority().contains(HttpUrl.getDomain())
                    || uri.getAuthority().contains("retail.example"))
                    && !isHiddenUrl) {
                mHideBottomBar = false;
                showBottomBar();
            }else{
                mHideBottomBar = true;
                hideBottomBar();
            }
        }catch(Exception e){
            Logger.e("onPageFinished", e);
        }

        //홈 페이지 접속시 히스토리 초기화
        if (autoLoginUrl.contains(mElandData.getTabMapper().getBottomTab(TabMapper.Tag.HOME.toString()).getLinkUrl())) {
            // autoLoginUrl holds the last started URL at this point. History is cleared whenever
            // it contains the home tab link, which makes home the root for back navigation.
            binding.webview.clearHistory();
        }
    }

    @Override
    public void onPageStarted(String url) {
        try{
            Uri uri = Uri.parse(url);
            // The loading overlay with custom text is shown only when the mobile domain is one of
            // these listed hosts and the page is a my-page, cart or customer-centre URL. In every
            // other case updateLoadingText(null) hides it.
            if (mobileDomain.contains("m-brand01.mall.example")
                    || mobileDomain.contains("m-brand02.mall.example")
                    || mobileDomain.contains("m-brand03.mall.example")
                    || mobileDomain.contains("m-brand04.mall.example")
                    || mobileDomain.contains("m-brand05.mall.example")
                    || mobileDomain.contains("m-brand06.mall.example")
                    || mobileDomain.contains("m-brand07.mall.example")
                    || mobileDomain.contains("m-brand08.mall.example")
                    || mobileDomain.contains("m-brand09.mall.example")
                    || mobileDomain.contains("m-brand10.mall.example")
                    || mobileDomain.contains("m-brand11.mall.example")
                    || mobileDomain.contains("m-brand12.mall.example")
                    ) {
                if (url.contains("/mypage/") || url.contains("/cart/") || url.contains("/custcenter/")) {
                    updateLoadingText(url);
                    binding.loading.rlPageLoading.setVisibility(View.VISIBLE);
                } else {
                    updateLoadingText(null);
                }
            } else {
                updateLoadingText(null);
            }
            // Remembered as the current page for tabbar and onPageFinished.
            autoLoginUrl = url;

            boolean isHiddenUrl = isHiddenUrl(url);
            if ((uri.getAuthority().contains(HttpUrl.getDomain())
                    || uri.getAuthority().contains("retail.example"))
                    && !isHiddenUrl ) {
                mHideBottomBar = false;
                showBottomBar();
            }else{
                mHideBottomBar = true;
                hideBottomBar();
            }


            // A dynamic link that arrived before the first page start is loaded now. It is cleared
            // either way, so this branch loads it only once.
            if (pendingLinkUri != null) {
                binding.webview.loadUrl(pendingLinkUri.toString());
            }

            pendingLinkUri = null;

            pageStarted = true;

        } catch (Exception e) {
            Logger.d("onPageStarted Exception");
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chain from checkPermission continues only when the first requested permission is
        // granted. A denial, or an empty result from a cancelled request, ends it without a
        // message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode){
                case PERMISSION_REQUEST_READ_STORAGE:
                    pickImage();
                    break;
                case PERMISSION_REQUEST_CAMERA:
                    checkPermission(PERMISSION_REQUEST_WRITE_STORAGE);
                    break;
                case PERMISSION_REQUEST_WRITE_STORAGE:
                    takePicture();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is refreshed on every return to the screen. The saved history URL,
        // default empty, is passed to historyImgUrl.
        refreshNewMsgCount();

        String url = PreferenceManager.getInstance().getString(this, "PREF_KEY_HISTORY_URL", "");
        historyImgUrl(url);
    }

    @Override
    public void onScrollDown(int scrollX) {
        // Slides the bar in only when it is hidden, the page allows it and no animation is
        // running. The bar is made visible right away and the in-animation plays on it.
        if (mHideBottomBar || mIsShowBottomBar || mIsBottomAnimating) {
            return;
        }

        mIsBottomAnimating = true;
        Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_bottom_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                    /* empty */
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsBottomAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                    /* empty */
            }
        });
        binding.lyBottomTab.getRoot().startAnimation(anim);

        showBottomBar();
    }

    @Override
    public void onScrollUp(int scrollX) {
        // Mirror of onScrollDown, except that the out-animation plays first and the bar is hidden
        // only in onAnimationEnd, so mIsShowBottomBar stays true during the slide.
        if (mHideBottomBar || !mIsShowBottomBar || mIsBottomAnimating) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_bottom_out);
        mIsBottomAnimating = true;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsBottomAnimating = false;
                hideBottomBar();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        binding.lyBottomTab.getRoot().startAnimation(anim);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checks the current intent for a Firebase dynamic link on every start. The link is sent
        // to Analytics as a non-interactive screen view with campaign parameters taken from its
        // URL. It is loaded now if a page has already started; otherwise pendingLinkUri holds it
        // for onPageStarted, and a null result clears any pending link.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        pendingLinkUri = null;
                        if (pendingDynamicLinkData == null) {
                            return;
                        }
                        pendingLinkUri = pendingDynamicLinkData.getLink();

                        Log.i("jihoon", "getDynamicLink:onSuccess = " + pendingLinkUri);


                        mTracker = ElandApplication.get().initTracker();
                        mTracker.setScreenName("Dynamic Link");



                        mTracker.send(new HitBuilders.ScreenViewBuilder()
                                .set("&t", "screenview")
                                .setCampaignParamsFromUrl(pendingLinkUri.toString())
                                .setNonInteraction(true)
                                .build());




                        if (pageStarted) {
                            binding.webview.loadUrl(pendingLinkUri.toString());
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }


    /**
     * Set icon for delivery status.
     * @param isUpdated is icon for updated(new) status
     */
    @Override
    public void refreshDeliveryStatus(boolean isUpdated) {
        // The updated state shows only the new badge. The cleared state hides both the badge and
        // the delivery icon.
        if (isUpdated) {
            binding.lyBottomTab.ivNewIcon.setVisibility(View.VISIBLE);
        } else {
            binding.lyBottomTab.ivNewIcon.setVisibility(View.GONE);
            binding.lyBottomTab.deliveryIcon.setVisibility(View.GONE);
        }

    }

    /**
     * On-click event for bottom tabs.
     * @param view
     */
    public void selectTab(View view) {
        Logger.d("SelectTab..");
        String tabTag = (String) view.getTag();

        // All tab buttons are deselected first; only the more tab sets its selection again below.
        deselectButtons((ViewGroup) binding.lyBottomTab.getRoot());
        //더보기 탭이 아니면 열려 있는 더보기 메뉴를 닫음
        if (view.getId() != R.id.tabFifth) {
            if (binding.lyBottomExtra.getRoot().getVisibility() == View.VISIBLE) {
                hideMoreMenu(true);
            }
        }

        // Positional tags FIRST to FOURTH load fixed tab keys ("home", "delivery", "lately_url")
        // or run the point card script. Named tags use the tag itself as the tab key, and tags
        // with no case do nothing beyond the deselect.
        switch (TabMapper.Tag.fromString(tabTag)) {
            case FIRST: // Home
                loadHomeTab("home");
                break;
            case SECOND: // Delivery 'Click' event from bottom tab
                loadLoginTab("delivery");
                break;
            case THIRD: // Point card
                sendTabEvent(TabMapper.Tag.fromString("point"));

                StringBuilder js = new StringBuilder();
                // Opens the page's point card barcode layer with a fixed disp_mall_no value.
                js.append("javascript:belrivel.popup.fnEPointCardBarcodeLayer({ disp_mall_no : '")
                        .append("0000037")
                        .append("'});");
                binding.webview.loadUrl(js.toString());
                break;
            case FOURTH: // Lately viewed 'Click' event from bottom tab
                loadLoginTab("lately_url");
                break;
            case FIFTH: // More tab
                sendTabEvent(TabMapper.Tag.fromString(tabTag));
                // The more tab toggles: an open menu is closed with animation and a closed one is
                // opened, and the tab's selected state follows.
                if (binding.lyBottomExtra.getRoot().getVisibility() == View.VISIBLE) {
                    closeMoreMenu();
                    view.setSelected(false);
                } else {
                     showMoreMenu();
                    view.setSelected(true);
                }
                break;
            case SETTING:
                sendTabEvent(TabMapper.Tag.fromString(tabTag));
                Intent settingIntent = new Intent(MainActivity.this, SettingActvity.class);
                startActivityForResult(settingIntent, 10001);
                break;
            case ALIM:
                sendTabEvent(TabMapper.Tag.fromString(tabTag));
                openShoppingAlarm(false);
                break;
            case WISH:
                loadLoginTab(tabTag);
                break;
            case MYPAGE:
                loadLoginTab(tabTag);
                break;
            case COUNSEL:
                loadLoginTab(tabTag);
                break;
            case NOTICE:
                sendTabEvent(TabMapper.Tag.fromString(tabTag));
                String notice_url = HttpUrl.getInstance().getServerUrl();

                if (notice_url.contains("")) {
                    notice_url = notice_url.replace("", "");
                }
                // The notice link is a path appended to the server URL.
                notice_url += mElandData.getTabMapper().getBottomTab(tabTag).getLinkUrl();

                binding.webview.loadUrl(notice_url);
                break;
        }
    }

    /**
     * Set number of items in cart.
     * @param count
     */
    @Override
    public void setCart(int count) {
        // Shows the count exactly as given, including 0.
        binding.lyBottomTab.cartCntIcon.setText(Integer.toString(count));
    }

    /**
     * Mark layer state for onBackPressed.
     * @param isOpen layer open or closed
     */
    @Override
    public void setLayerOpenFlag(boolean isOpen) {
        Logger.d("Open Flag : " + isOpen);
        // Closing a layer runs tabbar(true), which may bring the bar back for the current page.
        layerOpen = isOpen;
        //레이어가 닫힐 때만 tabbar() 메서드 실행시킴
        if (!isOpen) {
            tabbar(true);
        }
    }

    /**
     * Callback from webpage.
     * Show setting UI.
     */
    @Override
    public void settingView() {
        // Uses the same request code 10001 as the settings tab, so onActivityResult handles both
        // alike.
        Intent settingIntent = new Intent(this, SettingActvity.class);
        startActivityForResult(settingIntent, 10001);
    }

    @Override
    public void showSearchCoachMark() {
        // 첫실행 여부 판별하여 코치마크 설정
        boolean init_coachmark = PreferenceManager.getInstance().getBoolean(this, "search_coachmark", true);
        // The preference defaults to true and is set to false before showing, so the search coach
        // mark appears only once while the preference is kept.
        if (init_coachmark) {
            PreferenceManager.getInstance().setBoolean(this, "search_coachmark", false);
            showCoachMark(true);
        }
    }

    /**
     * Show toast from web script.
     * @param msg message to show
     */
    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void tabbar(boolean isShow) {
        if (isShow) {
            // Without preload data the bar is always shown. With it, the bar is shown only when
            // the current page URL is not hidden, and a hidden URL leaves both the bar and the
            // flag untouched.
            boolean isHiddenUrl = isHiddenUrl(autoLoginUrl);
            if (mElandData.getResPreload() == null) {
                mHideBottomBar = !isShow;
                showBottomBar();
            } else if (!isHiddenUrl) {
                mHideBottomBar = false;
                showBottomBar();
            }
        } else {
            // Hiding always sets mHideBottomBar, which also stops scroll events from bringing the
            // bar back.
            mHideBottomBar = !isShow;
            hideBottomBar();
        }
    }

    @Override
    public void historyImgUrl(String url) {

    }

    @Override
    public void notiPop(boolean show) {

    }
}
