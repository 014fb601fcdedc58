/*
 * Retry button handler that UploadAuthorityCallback uses when the authority response is empty or
 * not "200". OK requests authority again for the same path and type; cancel does nothing.
 */
package kr.co.belrivel.belrivel;

import kr.co.belrivel.belrivel.common.AlertDialogFragment;

class AuthRetryFirst implements AlertDialogFragment.OnDialogButtonClick {

    final UploadAuthorityCallback callback;

    AuthRetryFirst(UploadAuthorityCallback callback){
        this.callback = callback;
    }

    @Override
    public void doPositiveClick(String tag) {
        callback.activity.requestUploadAuthority(callback.filePath, callback.uploadType);
    }

    @Override
    public void doNegativeClick(String tag) {}
}
