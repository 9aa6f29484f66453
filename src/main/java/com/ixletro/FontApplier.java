/*
 * Walks a view tree depth first and sets a typeface, loaded from the given asset path, on every
 * TextView it reaches, including subclasses such as Button and EditText.
 */
package com.ixletro;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontApplier {

  private static final String TAG = FontApplier.class.getSimpleName();

  public static void applyFont(Context context, View root, String fontAssetPath) {
    try {
      if (root instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) root;
        int childrenCount = viewGroup.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
          View child = viewGroup.getChildAt(i);
          applyFont(context, child, fontAssetPath);
        }
      } else if (root instanceof TextView) {
        // A new Typeface is loaded for each TextView, so a tree with n text views reads the asset
        // n times.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
        ((TextView) root).setTypeface(customFont);
      }
    } catch (Exception e) {
      // Each recursive call catches its own exception, so a bad path logs once per TextView and
      // the loop in the parent goes on with the next sibling.
      Log.e(TAG, String.format("Error occured when trying to apply %s font for %s view", fontAssetPath, root));
      e.printStackTrace();
    }
  }
}
