/*
 * Base activity whose onCreate builds the dialog helper, tints the status bar with the theme's
 * primary color and creates an AdManager. The alert, progress and toast methods forward to the
 * helper, so they may only be called after onCreate has run. setContentView(int) also finds an
 * optional title bar and makes its left button close the activity.
 */
package com.brareria.cimsg.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.brareria.appkit.AdManager;
import com.brareria.cimsg.R;
import com.brareria.customview.CommonTitleBar;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Provides base functionality for activities
 */
public class BaseActivity extends AppCompatActivity {

    protected static String LOG_TAG = BaseActivity.class.getName();

    //  Keep an instance of the Activity Helper
    private ActivityDialogHelper mActivityHelper;
    /**
     * One day, in ms.
     */
    protected final long RETRYTIME_TO_UPDATE = DAY;
    /**
     * One day in milliseconds, passed to AdManager as the ad-click retry time.
     */
    protected final long RETRYTIME_TO_AD_CLICK = DAY;
    protected final long MAX_UPDATE_REMINDER_COUNT = 5;

    /**
     * Time units in milliseconds; DAY works out to 1000 × 60 × 60 × 24 = 86,400,000.
     */
    protected static final long SEC = 1000;
    protected static final long MIN = SEC*60;
    protected static final long HOUR = MIN*60;
    protected static final long DAY = HOUR*24;

    // Action Bar on-top
    protected CommonTitleBar titleBar;

    // ADs
    protected boolean mShowAdMob = true;
    /**
     * Stays null if the AdManager constructor throws during onCreate.
     */
    protected AdManager adHelper;

    public BaseActivity() {
    }

    /**
     * On API 19 and above, makes the status and navigation bars translucent and tints only the
     * status bar with getStatusBarColor(); older devices keep the default window.
     */
    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintColor(getStatusBarColor());
            mTintManager.setStatusBarTintEnabled(true);
        }
    }

    public void alert(String title, String message, String okButtonText,
                      DialogInterface.OnClickListener okOnClickListener, String cancelButtonText, DialogInterface.OnClickListener cancelOnClickListener) {
        mActivityHelper.showAlert(title, message, okButtonText, okOnClickListener, cancelButtonText, cancelOnClickListener);
    }

    public void alert(String title, String message, String okButtonText,
                      DialogInterface.OnClickListener okOnClickListener, String cancelButtonText, DialogInterface.OnClickListener cancelOnClickListener, Boolean cancellable) {
        mActivityHelper.showCancellableAlert(title, message, okButtonText, okOnClickListener, cancelButtonText, cancelOnClickListener, cancellable);
    }

    public void dismissProgressDialog() {
        mActivityHelper.dismissProgressDialog();
    }

    /**
     * Resolves colorPrimary from the current theme, following references; value.data holds the
     * resulting color value.
     */
    public int getColorPrimary() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * Subclasses can override this to tint the status bar with a color other than the primary one.
     */
    public int getStatusBarColor() {
        return getColorPrimary();
    }

    /**
     * The dialog helper is created before anything else, so the dialog methods work once onCreate
     * returns. mShowAdMob is read here, so a subclass must set it before this method runs. Ad
     * setup failures are logged and swallowed, leaving adHelper null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityHelper = new ActivityDialogHelper(this);

        // Set status bar color
        initWindow();

        // Init ad helper
        try {
            adHelper = new AdManager(this, RETRYTIME_TO_AD_CLICK, mShowAdMob);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while initializing Ad Helper", e);
        }
    }

    /**
     * Only this overload looks up the title bar; the View-based setContentView variants leave
     * titleBar unset.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // set Title Bar if exists
        titleBar = findViewById(R.id.title_layout);

        if (titleBar != null) {
            titleBar.setLeftBtnOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    public void showProgressDialog(String message) {
        mActivityHelper.showProgressDialog(message);
    }

    /**
     * Shows a progress dialog that the user may dismiss when cancellable is true; onCancelListener
     * is then notified.
     */
    public void showProgressDialog(String message, boolean cancellable, DialogInterface.OnCancelListener onCancelListener) {
        mActivityHelper.showCancelableProgressDialog(message, cancellable, onCancelListener);
    }

    /**
     * length is passed through as the toast duration.
     */
    public void toast(String message, int length) {
        mActivityHelper.showToast(message, length);
    }
}
