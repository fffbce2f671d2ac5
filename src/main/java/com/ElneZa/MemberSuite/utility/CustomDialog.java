/*
 * Builds and shows the app's alert dialogs, each holding a title, a message and one to three
 * buttons. Every method creates an AlertDialog with the activity's builder, wires each button to
 * the caller's listener (passing that same dialog), and shows it only if the activity is not
 * finishing. All alerts except the instruction popup are non-cancelable, so closing them needs a
 * button.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The app's alerts.
 */
public class CustomDialog {

    /**
     * The listener gets the dialog instance the button belongs to.
     */
    public interface AlertButtonListener {
        void onPositiveButtonClick(Dialog dialog);
    }

    public interface AlertTwoButtonListener {
        void onPositiveButtonClick(Dialog dialog);

        void onNegativeButtonClick(Dialog dialog);
    }

    public void showAlert(Activity activity, String title, String message, String button, final AlertButtonListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).create();
        // An empty or null button label falls back to the platform's OK string, so callers may
        // pass no label.
        dialog.setButton(Dialog.BUTTON_POSITIVE, CommonFunctions.HasValue(button) ? button : activity.getString(android.R.string.ok), (d, which) -> listener.onPositiveButtonClick(dialog));
        // A finishing activity can no longer host a new window, so the dialog is built but never
        // shown, and the listener is never called.
        if (!activity.isFinishing())
            dialog.show();
    }

    public void showAlertWithTwoButton(Activity activity, String title, String message, String positive, String negative, final AlertTwoButtonListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).create();
        // Unlike showAlert, the labels are used exactly as given, with no fallback text.
        dialog.setButton(Dialog.BUTTON_POSITIVE, positive, (d, which) -> listener.onPositiveButtonClick(dialog));
        dialog.setButton(Dialog.BUTTON_NEGATIVE, negative, (d, which) -> listener.onNegativeButtonClick(dialog));
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * Two choices for the listener and a third that only closes the alert.
     */
    public void showAlertWithThreeButton(Activity activity, String title, String message, String positive, String negative, String neutral, final AlertTwoButtonListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, positive, (d, which) -> listener.onPositiveButtonClick(dialog));
        dialog.setButton(Dialog.BUTTON_NEGATIVE, negative, (d, which) -> listener.onNegativeButtonClick(dialog));
        // The neutral button does not reach the listener, so the caller is never told this choice
        // was made.
        dialog.setButton(Dialog.BUTTON_NEUTRAL, neutral, (d, which) -> dialog.dismiss());
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * A one-time explanation of a screen; tapping outside closes it too.
     */
    public void showInstructionPopup(Activity activity, String title, String message, String button, final AlertButtonListener listener) {
        // This builder leaves out setCancelable(false), so back or a touch outside closes the
        // dialog without calling the listener.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, button, (d, which) -> listener.onPositiveButtonClick(dialog));
        if (!activity.isFinishing())
            dialog.show();
    }

    public void showAlertWithTwoButtonCheckbox(Activity activity, String title, String message, String checkText, String positive, String negative,
                                               final AlertTwoButtonListener listener, CompoundButton.OnCheckedChangeListener checkListener) {
        // The checkbox becomes the dialog's content view, and checkListener fires on every toggle,
        // separate from which button is pressed later.
        CheckBox check = new CheckBox(activity);
        check.setText(checkText);
        check.setOnCheckedChangeListener(checkListener);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(check).setCancelable(false).create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, positive, (d, which) -> listener.onPositiveButtonClick(dialog));
        dialog.setButton(Dialog.BUTTON_NEGATIVE, negative, (d, which) -> listener.onNegativeButtonClick(dialog));
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * Because FragmentActivity is an Activity, overload resolution picks this method for
     * FragmentActivity arguments; its steps match the Activity version.
     */
    public void showAlertWithTwoButton(androidx.fragment.app.FragmentActivity activity, String title, String message, String positive, String negative,
                                       final AlertTwoButtonListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).create();
        dialog.setButton(Dialog.BUTTON_POSITIVE, positive, (d, which) -> listener.onPositiveButtonClick(dialog));
        dialog.setButton(Dialog.BUTTON_NEGATIVE, negative, (d, which) -> listener.onNegativeButtonClick(dialog));
        if (!activity.isFinishing())
            dialog.show();
    }
}
