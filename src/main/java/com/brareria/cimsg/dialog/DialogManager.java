package com.brareria.cimsg.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brareria.cimsg.R;

/**
 * Manages displaying dialogs
 */
public class DialogManager {

	/**
	 * The activity to manage dialogs for
	 */
	private Activity activity;

	/**
	 * Alert dialog to be shown
	 */
	private AlertDialog alertDialog;

	/**
	 * Toast to be displayed
	 */
	private Toast toast;

	/**
	 * Creates a new DialogManager
	 * 
	 * @param activity
	 *            The activity to manage dialogs for
	 */
	public DialogManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Dismisses the last shown dialog
	 */
	public void dismissDialog() {
		// Runs on the UI thread, so the dismissal happens after whatever is already queued there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissal is skipped while the activity is finishing, and the reference is then
				// kept.
				if (alertDialog != null && alertDialog.isShowing() && !activity.isFinishing()) {
					alertDialog.dismiss();
					alertDialog = null;
				}
			}
		});
	}


	public void showProgressDialog(String message) {
		showProgressDialogWithOptions(message, true, null, true);
	}

	/**
	 * Shows a toast with the specified message
	 * 
	 * @param message
	 *            The text to show
	 */
	public void showToast(final String message, final int duration) {
		// Each call builds a fresh centred toast from a custom layout; the layout must contain
		// android.R.id.message.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast = new Toast(activity);

				View toastView = LayoutInflater.from(activity).inflate(R.layout.view_transient_notification, null);
				TextView tv = toastView.findViewById(android.R.id.message);
				tv.setText(message);
				toast.setView(toastView);
				toast.setDuration(duration);
				toast.setGravity(Gravity.CENTER, 0, 0);

				toast.show();
			}
		});
	}

	/**
	 * Shows an alert dialog
	 * 
	 * @param title
	 *            The title of the dialog
	 * @param message
	 *            The message of the dialog
	 * @param okButtonText
	 *            The text of the get it button
	 * @param okOnClickListener
	 *            The on click listener for the get it button
	 * @param cancelButtonText
	 *            The text of the cancel button
	 * @param cancelOnClickListener
	 *            The on click listener for the cancel button
	 */
	public void showAlert(String title, String message, String okButtonText,
                          DialogInterface.OnClickListener okOnClickListener, String cancelButtonText, DialogInterface.OnClickListener cancelOnClickListener) {
		showCancellableAlert(title, message, okButtonText, okOnClickListener, cancelButtonText, cancelOnClickListener, false);
	}

	/**
	 * Shows an alert dialog
	 *
	 * @param title
	 *            The title of the dialog
	 * @param message
	 *            The message of the dialog
	 * @param okButtonText
	 *            The text of the get it button
	 * @param okOnClickListener
	 *            The on click listener for the get it button
	 * @param cancelButtonText
	 *            The text of the cancel button
	 * @param cancelOnClickListener
	 *            The on click listener for the cancel button
	 * @param cancellable
	 *            Flag to whether to cancel on touch outside or not
	 */
	public void showCancellableAlert(final String title, final String message, final String okButtonText,
									 final DialogInterface.OnClickListener okOnClickListener, final String cancelButtonText,
									 final DialogInterface.OnClickListener cancelOnClickListener, final Boolean cancellable) {
		// dismiss last dialog before starting a new one
		dismissDialog();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				// Null title, message or button text simply leaves that part out.
				if (title != null) {
					builder.setTitle(title);
				}

				if (message != null) {
					builder.setMessage(message);
				}

				if (okButtonText != null) {
					builder.setPositiveButton(okButtonText, okOnClickListener);
				}

				if (cancelButtonText != null) {
					builder.setNegativeButton(cancelButtonText, cancelOnClickListener);
				}

				alertDialog = builder.show();
				// Back-press cancel is always off; only touch-outside follows the flag.
				alertDialog.setCanceledOnTouchOutside(cancellable);
                alertDialog.setCancelable(false);
			}
		});
	}


	/**
	 * Shows a progress dialog
	 * 
	 * @param message
	 *            The message to show
	 */
	public void showProgressDialogWithOptions(final String message,
                                              final boolean cancellable, final DialogInterface.OnCancelListener onCancelListener, final boolean showProgressBar) {

		// dismiss last dialog before starting a new one
		dismissDialog();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				// Replaces the tracked dialog so a later dismissDialog closes this one.
				alertDialog = new ProgressDialog2(activity);
				alertDialog.setMessage(message);
				((ProgressDialog2) alertDialog).setShowProgressBar(showProgressBar);
				alertDialog.setCancelable(cancellable);
				alertDialog.setOnCancelListener(onCancelListener);
				alertDialog.show();
				// Set after show; touch outside never cancels a progress dialog, only back when
				// cancellable.
				alertDialog.setCanceledOnTouchOutside(false);
			}
		});
	}
}
