/*
 * Loads a Typeface from assets: applyFont("bold") reads font/bold.ttf.
 */
package com.evvivan.ramadan.calendar.helper;

import android.content.Context;
import android.graphics.Typeface;

public class MyTypeFace {
    private Context context;

    public MyTypeFace(Context context) {
        this.context = context;
    }

    public Typeface applyFont(String fontName) {
        return Typeface.createFromAsset(context.getAssets(), "font/" + fontName + ".ttf");
    }


}
