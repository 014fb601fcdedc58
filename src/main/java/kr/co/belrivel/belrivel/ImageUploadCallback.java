/*
 * Retrofit callback for an image upload that either passes the uploaded file to the web page or
 * offers a retry. Every outcome first hides the page's loading overlay. A successful answer calls
 * the page's JavaScript with the upload's type, path, key and name. Any other outcome shows a
 * retry/cancel dialog whose listener is one of three retry objects, chosen by how the upload
 * failed. Each retry object is handed this callback, and with it the fields the upload was made
 * with.
 */
package kr.co.belrivel.belrivel;

import android.view.View;

import java.io.File;

import kr.co.belrivel.belrivel.common.DialogUtil;
import kr.co.belrivel.belrivel.data.ResUploadAuthority;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of an image upload: the page is told the uploaded file, or a retry is offered.
 */
class ImageUploadCallback implements Callback<ResponseBody> {
    final MainActivity activity;
    final String filePath;
    final String fileName;
    final String fileKey;
    final File file;
    final String uploadType;
    final ResUploadAuthority authority;

    ImageUploadCallback(MainActivity activity, String filePath, String fileName, String fileKey, File file,
                        String uploadType, ResUploadAuthority authority) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileKey = fileKey;
        this.file = file;
        this.uploadType = uploadType;
        this.authority = authority;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The overlay is hidden before the body is read, so it is cleared on every path, including
        // an exception below.
        activity.binding.loading.rlPageLoading.setVisibility(View.GONE);
        try {
            // Success needs both a 2xx status and a JSON body whose "code" is the string "200".
            // optString gives "" for a missing code, which counts as failure.
            if (response.isSuccessful()
                    && "200".equals(new JSONObject(response.body().string()).optString("code"))) {
                // The arguments go in the order uploadType, filePath, fileKey, fileName, each one
                // wrapped in single quotes.
                activity.binding.webview.loadUrl("javascript:belrivel.comment.setUploadImage('" + uploadType
                        + "','" + filePath + "','" + fileKey + "','" + fileName + "');");
            } else {
                DialogUtil.showConfirmDialog(activity, R.string.err_network_data, new ImageRetryFirst(this),
                        "", R.string.btn_retry, R.string.alert_dialog_cancel);
            }
        } catch (Exception e) {
            // A missing or non-JSON body throws and ends here with ImageRetrySecond. This keeps it
            // apart from a refused answer (ImageRetryFirst) and a call that got no response
            // (ImageRetryThird).
            DialogUtil.showConfirmDialog(activity, R.string.err_network_data, new ImageRetrySecond(this),
                    "", R.string.btn_retry, R.string.alert_dialog_cancel);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        activity.binding.loading.rlPageLoading.setVisibility(View.GONE);
        DialogUtil.showConfirmDialog(activity, R.string.err_network_data, new ImageRetryThird(this),
                "", R.string.btn_retry, R.string.alert_dialog_cancel);
    }
}
