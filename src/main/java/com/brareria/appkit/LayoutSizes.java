/*
 * Pixel sizes for a four-column grid, computed from CIMsgApp's screen width and dp conversion.
 */
package com.brareria.appkit;

import com.brareria.cimsg.CIMsgApp;

public class LayoutSizes {

    public static int getItemWidth() {
        // Example at 3x density with a 1080 width: (1080-30)/4 gives 262 with integer division,
        // minus 12 gives 250.
        return (CIMsgApp.getInstance().getScreenWidth() - CIMsgApp.getInstance().dpToPx(10.0F)) / 4 - CIMsgApp.getInstance().dpToPx(4.0F);
    }

    public static int getItemOffset() {
        return getItemBase() + CIMsgApp.getInstance().dpToPx(4.0F);
    }

    public static int getItemBase() {
        return CIMsgApp.getInstance().getScreenWidth()/4 - CIMsgApp.getInstance().dpToPx(2.0F);
    }
}
