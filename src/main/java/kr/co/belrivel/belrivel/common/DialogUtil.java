/*
 * Shortcuts for the app's dialogs and toasts. Confirm dialogs and alerts are both
 * AlertDialogFragments added by tag through the support fragment manager, so the Activity passed
 * in must be a FragmentActivity. Confirm dialogs have no title. Alerts have a title, a single OK
 * button and the tag "alert". List dialogs and toasts are shown directly, without a fragment.
 */
package kr.co.belrivel.belrivel.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.belrivel.belrivel.R;

public class DialogUtil {

    public static void showConfirmDialog(Activity activity, int msg, AlertDialogFragment.OnDialogButtonClick listener,
                                         String tag, int positive, int negative) {
        // Same as the overload below with subMsg 0, meaning no sub-message.
        showConfirmDialog(activity, msg, 0, listener, tag, positive, negative);
    }

    /**
     * subMsg 0 means none, negative -1 means no negative button.
     */
    public static void showConfirmDialog(Activity activity, int msg, int subMsg,
                                         AlertDialogFragment.OnDialogButtonClick listener, String tag,
                                         int positive, int negative) {
        // The title is fixed at 0, so confirm dialogs never have a title.
        show(activity, AlertDialogFragment.newInstance(0, msg, subMsg, positive, negative, listener), tag);
    }

    public static void showAlertDialog(Activity activity, int title, int msg) {
        showAlertDialog(activity, title, msg, null);
    }

    public static void showAlertDialog(Activity activity, int title, int msg,
                                       AlertDialogFragment.OnDialogButtonClick listener) {
        // Passing -1 as negative leaves only the OK button, and every alert shares the tag
        // "alert".
        show(activity, AlertDialogFragment.newInstance(title, msg, 0, R.string.alert_dialog_ok, -1, listener), "alert");
    }

    public static void showToast(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showListDialog(Activity activity, int arrayRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setItems(arrayRes, listener).show();
    }

    /**
     * Tells, with today's date, that push messages were accepted or refused.
     */
    public static void showPushAcceptToast(Context context, boolean accepted) {
        // The date is year, month and day as four, two and two digits joined by dots, in the
        // default locale and time zone. The chosen string resource receives it as its format
        // argument.
        String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        showToast(context, context.getString(accepted ? R.string.txt_push_accept : R.string.txt_push_refuse, date));
    }

    /**
     * Casts to FragmentActivity and commits allowing state loss. This lets a dialog be added even
     * after the activity has saved its state, where commit() would throw; such a dialog is not
     * restored if the activity is recreated.
     */
    private static void show(Activity activity, AlertDialogFragment dialog, String tag) {
        // as the activities' own dialogs do, a closing screen shows none
        if (activity.isFinishing()) {
            return;
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(dialog, tag).commitAllowingStateLoss();
    }
}
