/*
 * Static string get, put and remove on one private preferences file named SC_SHARED_PREFERENCE.
 * Exceptions are logged, and a failed read or write also removes the key, so later reads return
 * the empty default.
 */
package com.brareria.appkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class PrefStorage {



    @SuppressWarnings({"finally", "CallToThreadDumpStack"})
    public static String getString(Context context, String key) {

		try {
			// Returns an empty string when the key is absent.
			return context.getSharedPreferences("SC_SHARED_PREFERENCE",	Context.MODE_PRIVATE).getString(key, "");
		} catch (Exception exception) {
            Log.e("datautils", "" + exception.getMessage());
            remove(context,key);

		}
		// Reached only after an exception and the removal of the key.
		return "";
	}

    @SuppressWarnings({ "finally", "CallToThreadDumpStack" })
    public static void putString(Context context, String key, String value) {

		try {
			SharedPreferences.Editor editor = context
					.getSharedPreferences("SC_SHARED_PREFERENCE",
							Context.MODE_PRIVATE).edit();
			editor.putString(key, value);
			// commit writes synchronously.
			editor.commit();
		} catch (Exception exception) {
            Log.e("datautils", "" + exception.getMessage());
            remove(context,key);
		}

	}
	
	@SuppressWarnings({"finally", "CallToThreadDumpStack" })
	public static void remove(Context context, String key) {

		try {
			SharedPreferences.Editor editor = context
					.getSharedPreferences("SC_SHARED_PREFERENCE",
							context.MODE_PRIVATE).edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception exception) {
            Log.e("datautils", "" + exception.getMessage());
		}

	}



}
