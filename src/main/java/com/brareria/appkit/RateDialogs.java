/*
 * Builds the rate-the-app alert dialog, with its title, message and three button labels taken from
 * string resources and every button sent to one click handler.
 */
package com.brareria.appkit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brareria.cimsg.R;

public class RateDialogs {
    public static Dialog createRateDialog(
            Context context,
            DialogInterface.OnClickListener clickHandler) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(context.getString(R.string.dialog_rate_app_title));
        alertDialog.setMessage(context.getString(R.string.dialog_rate_app_text));
        // The shared handler tells the buttons apart by its which argument: BUTTON_POSITIVE,
        // BUTTON_NEGATIVE or BUTTON_NEUTRAL.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_positive_button_text), clickHandler);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_negative_button_text), clickHandler);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.dialog_neutral_button_text), clickHandler);
        // Returned without being shown; the caller must call show().
        return alertDialog;
    }
}
