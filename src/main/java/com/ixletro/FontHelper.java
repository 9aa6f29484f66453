/*
 * Builds an asset path under "fonts/" from the font-name string resource and passes it, with the
 * view, to FontApplier.
 */
package com.ixletro;

import android.content.Context;
import android.view.View;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

public class FontHelper {


    public void applyCustomFont(View view, Context context) {
        FontApplier.applyFont(context, view, "fonts/" + context.getString(R.string.main_screen_custom_text_font_name));
    }
}
