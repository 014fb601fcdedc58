/*
 * Retry button handler that holds an ImageUploadCallback. OK resends the same file through
 * MainActivity.uploadImageFile with the stored upload type and authority response; cancel does
 * nothing.
 */
package kr.co.belrivel.belrivel;

import kr.co.belrivel.belrivel.common.AlertDialogFragment;

class ImageRetrySecond implements AlertDialogFragment.OnDialogButtonClick {

    final ImageUploadCallback callback;

    ImageRetrySecond(ImageUploadCallback callback){
        this.callback = callback;
    }

    @Override
    public void doPositiveClick(String tag) {
        callback.activity.uploadImageFile(callback.file, callback.uploadType, callback.authority);
    }

    @Override
    public void doNegativeClick(String tag) {}
}
