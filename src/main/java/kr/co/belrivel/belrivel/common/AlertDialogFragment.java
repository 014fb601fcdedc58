/*
 * DialogFragment whose texts are string resource ids packed into one int array argument.
 * onCreateDialog rebuilds them into an AppCompat AlertDialog. The listener sits in a plain field,
 * not in the arguments, so only the instance made by newInstance holds it.
 */
package kr.co.belrivel.belrivel.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a message (and an optional sub-message), a positive and an optional negative
 * button. Its tag is handed to the listener; without a listener the buttons just close it.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Both methods receive the fragment's tag, so one listener can tell apart several dialogs
     * shown under different tags.
     */
    public interface OnDialogButtonClick {
        void doPositiveClick(String tag);

        void doNegativeClick(String tag);
    }

    private OnDialogButtonClick listener;

    /**
     * title and subMsg 0 mean none, negative -1 means no negative button.
     */
    static AlertDialogFragment newInstance(int title, int msg, int subMsg, int positive, int negative,
                                           OnDialogButtonClick listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        // The index order is fixed: onCreateDialog reads res[0] as title, res[1] message, res[2]
        // sub-message, res[3] positive and res[4] negative.
        args.putIntArray("res", new int[]{title, msg, subMsg, positive, negative});
        fragment.setArguments(args);
        fragment.listener = listener;
        // Back presses and outside touches don't dismiss it, so it closes only through a button.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int[] res = getArguments().getIntArray("res");
        // msg must be a real string id; unlike the title and sub-message, 0 does not mean none
        // here.
        String message = getString(res[1]);
        if (res[2] != 0) {
            // With a sub-message the text becomes message, blank line, sub-message, e.g. "A" and
            // "B" give "A\n\nB".
            message += "\n\n" + getString(res[2]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setMessage(message);
        if (res[0] != 0) {
            builder.setTitle(res[0]);
        }
        // The positive button is always present; only the negative one can be left out.
        builder.setPositiveButton(res[3], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.doPositiveClick(getTag());
                }
            }
        });
        if (res[4] != -1) {
            builder.setNegativeButton(res[4], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.doNegativeClick(getTag());
                    }
                }
            });
        }
        return builder.create();
    }
}
