package com.brareria.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brareria.cimsg.R;

/**
 * The title bar of a screen (layout view_title_bar): a left button and a right button.
 */
public class CommonTitleBar extends RelativeLayout {

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The button is looked up among this bar's children on every call, so the bar's layout must
     * hold title_left; each call replaces the earlier listener.
     */
    public void setLeftBtnOnclickListener(View.OnClickListener listener) {
        findViewById(R.id.title_left).setOnClickListener(listener);
    }

    public void setRightBtnOnclickListener(View.OnClickListener listener) {
        findViewById(R.id.title_right).setOnClickListener(listener);
    }
}
