/*
 * Receives the server's answer to the upload authority request made by
 * MainActivity.requestUploadAuthority. A body with code "200" and data moves on to uploadImageFile
 * with the same file and type; anything else hides the loading overlay and shows a retry dialog.
 * Each of the three failure kinds (bad response, exception while handling it, network failure) has
 * its own AuthRetry handler. Each handler calls requestUploadAuthority again with the stored path
 * and type.
 */
package kr.co.belrivel.belrivel;

import android.view.View;

import java.io.File;

import kr.co.belrivel.belrivel.common.DialogUtil;
import kr.co.belrivel.belrivel.data.ResUploadAuthority;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadAuthorityCallback implements Callback<ResUploadAuthority> {
    /**
     * Kept so a retry can rebuild the same request: filePath and uploadType for the AuthRetry
     * handlers, and file for the upload itself.
     */
    final File file;
    final String uploadType;
    final String filePath;

    final MainActivity activity;

    UploadAuthorityCallback(MainActivity activity, File file, String tag, String filePath){
        this.activity = activity;
        this.uploadType = tag;
        this.filePath = filePath;
        this.file = file;
    }
    @Override
    public void onResponse(Call<ResUploadAuthority> call, Response<ResUploadAuthority> response) {
        try {
            // Response Success or Fail
            ResUploadAuthority aResponse = response.body();
            // mData is checked as well because uploadImageFile reads mData.file_path and
            // mData.file_key without a check of its own.
            if (aResponse != null && aResponse.mCode != null
                    && aResponse.mData != null && aResponse.mCode.equals("200")) {
                activity.uploadImageFile(file, uploadType, aResponse);
            } else {
                activity.binding.loading.rlPageLoading
                        .setVisibility(View.GONE);
                DialogUtil.showConfirmDialog(activity, R.string.err_network_data,
                        new AuthRetryFirst(this), "", R.string.btn_retry,
                        R.string.alert_dialog_cancel);
            }
        } catch (Exception e) {
            // Any exception while handling the response, including one thrown synchronously by
            // uploadImageFile, ends in a retry of the authority request.
            activity.binding.loading.rlPageLoading.setVisibility(View.GONE);
            DialogUtil.showConfirmDialog(activity, R.string.err_network_data,
                    new AuthRetrySecond(this), "", R.string.btn_retry, R.string.alert_dialog_cancel);

        }
    }

    @Override
    public void onFailure(Call<ResUploadAuthority> call, Throwable t) {
        activity.binding.loading.rlPageLoading.setVisibility(View.GONE);
        DialogUtil.showConfirmDialog(activity, R.string.err_network_data, new AuthRetryThird(this),
                "", R.string.btn_retry, R.string.alert_dialog_cancel);
    }
}
