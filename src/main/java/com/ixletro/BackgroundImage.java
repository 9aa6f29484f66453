/*
 * Draws the splash drawable as a full-screen background. The three constructors that receive
 * layout attributes decode the drawable and scale it to the display's pixel size, and onDraw
 * paints it at the top-left corner. The size comes from the system display metrics, not from the
 * view's measured size. The one-argument constructor creates no bitmap, so a view built that way
 * draws nothing beyond what View itself draws.
 */
package com.ixletro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

public class BackgroundImage extends View {
    private Bitmap backgroundBitmap;

    public BackgroundImage(Context context) {
        super(context);
    }

    public BackgroundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaling with filtering is done once here, so onDraw only copies pixels. On a 1080×1920
        // display the bitmap is 1080×1920, whatever size the drawable has.
        backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.splash),
                getScreenWidth(), getScreenHeight(), true);
    }

    public BackgroundImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.splash),
                getScreenWidth(), getScreenHeight(), true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BackgroundImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        backgroundBitmap = Bitmap.createScaledBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.splash),
                getScreenWidth(), getScreenHeight(), true);
    }


    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null)
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
    }

}
