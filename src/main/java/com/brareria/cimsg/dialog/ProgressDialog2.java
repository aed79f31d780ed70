package com.brareria.cimsg.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brareria.cimsg.R;

/**
 * A progress dialog for showing a progress
 */
public class ProgressDialog2 extends AlertDialog {

	/**
	 * The ProgressBar
	 */
	private ProgressBar progressBar;

	/**
	 * Show progress bar ?
	 */
	private boolean showProgressBar;

	/**
	 * The TextView for displaying the message of the progress dialog
	 */
	private TextView messageView;

	/**
	 * Indeterminate state to apply once the progress bar exists
	 */
	private boolean indeterminate;

	/**
	 * The text to show
	 */
	private CharSequence message;

	/**
	 * Creates a new ProgressDialog
	 * 
	 * @param context
	 *            The context to use
	 */
	public ProgressDialog2(Context context) {
		super(context);
	}

	/**
	 * Updates the views of this dialog
	 */
	private void updateViews() {
		messageView.setText(message);
		if (message == null || "".equals(message)) {
			messageView.setVisibility(View.GONE);
		}
        progressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
	}

	public void setShowProgressBar(boolean show) {
		showProgressBar = show;
	}

	/**
	 * Sets the indeterminate state
	 * 
	 * @param indeterminate
	 *            The indeterminate state to set
	 */
	public void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		} else {
			this.indeterminate = indeterminate;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_progress_dialog);
		progressBar = findViewById(android.R.id.progress);
		messageView = findViewById(R.id.message);
		updateViews();
		setIndeterminate(indeterminate);
	}

	/**
	 * Sets the message of the progress dialog
	 * 
	 * @param message
	 *            The message to set
	 */
	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
	}
}
