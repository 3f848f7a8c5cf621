/*
 * Shows text in the line icon font from iconify/android-simple.ttf. The font is read from assets
 * on the first construction outside edit mode, and then kept in a static field that all instances
 * share.
 */
package com.midadex.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView rendered with the bundled Simple Line icon font.
 */
public class MaterialDesignSimplelineicons extends AppCompatTextView {
  /**
   * Null until the first loadTypeface call. Public and static, so a value set anywhere is what
   * every later instance applies.
   */
  public static Typeface typeface;

  public MaterialDesignSimplelineicons(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MaterialDesignSimplelineicons(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (isInEditMode()) {
      return;
    }
    loadTypeface();
  }

  public final void loadTypeface() {
    // Loads only when nothing is cached. Later views reuse the same Typeface object instead of
    // opening the asset again.
    if (typeface == null) {
      typeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-simple.ttf");
    }
    setTypeface(typeface);
  }
}
