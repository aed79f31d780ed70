/*
 * Gives one activity its own DialogManager and forwards each dialog and toast call to it
 * unchanged, except that the cancelable progress call always requests a visible progress bar.
 */
package com.brareria.cimsg.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.brareria.cimsg.dialog.DialogManager;

public class ActivityDialogHelper {

    static final String tag = ActivityDialogHelper.class.getSimpleName();

    /**
     * Helps managing dialog for an activity
     */
    private DialogManager dialogManager;
    private Activity activity;

    /**
     * One manager per helper, so a new alert or progress dialog shown through this helper
     * dismisses the one shown before it.
     */
    public ActivityDialogHelper(Activity activity) {
        this.activity = activity;
        this.dialogManager = new DialogManager(this.activity);
    }

    public void dismissProgressDialog() {
        dialogManager.dismissDialog();
    }

    public void showProgressDialog(String message) {
        dialogManager.showProgressDialog(message);
    }

    public void showToast(String message, int duration) {
        dialogManager.showToast(message, duration);
    }

    public void showAlert(String title, String message, String okButtonText,
                          DialogInterface.OnClickListener okOnClickListener, String cancelButtonText, DialogInterface.OnClickListener cancelOnClickListener) {
        dialogManager.showAlert(title, message, okButtonText, okOnClickListener, cancelButtonText, cancelOnClickListener);
    }

    public void showCancellableAlert(String title, String message, String okButtonText,
                                     DialogInterface.OnClickListener okOnClickListener, String cancelButtonText, DialogInterface.OnClickListener cancelOnClickListener, Boolean cancellable) {
        dialogManager.showCancellableAlert(title, message, okButtonText, okOnClickListener, cancelButtonText, cancelOnClickListener, cancellable);
    }

    /**
     * Always passes true for showProgressBar; callers cannot show a message-only progress dialog
     * through this method.
     */
    public void showCancelableProgressDialog(String message, boolean cancellable, DialogInterface.OnCancelListener onCancelListener) {
        dialogManager.showProgressDialogWithOptions(message, cancellable, onCancelListener, true);
    }
}
