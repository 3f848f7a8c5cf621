/*
 * Text view that chooses Roboto Black or Roboto Regular from an integer style attribute. Each font
 * is kept in the static TypefaceCache so later views reuse it. The constructor reads the
 * attribute, maps it through getCachedTypeface and applies the result; setRobotoTypeface does the
 * same mapping at runtime.
 */
package com.midadex.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.midadex.R;

public class RobotoTextView extends AppCompatTextView {
  /**
   * Holds the two loaded fonts, each null until first requested. The setters return their
   * argument.
   */
  public static class TypefaceCache {
    public static Typeface blackTypeface;
    public static Typeface regularTypeface;

    public static Typeface getBlackTypeface() {
      return blackTypeface;
    }

    public static Typeface setBlackTypeface(Typeface typeface) {
      blackTypeface = typeface;

      return typeface;
    }

    public static Typeface getRegularTypeface() {
      return regularTypeface;
    }

    public static Typeface setRegularTypeface(Typeface typeface) {
      regularTypeface = typeface;

      return typeface;
    }
  }

  public RobotoTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Layout editor previews skip asset loading and keep the default font.
    if (isInEditMode()) {
      return;
    }

    applyStyleAttributes(attrs);
  }

  // Type 0 selects Roboto Black, every other value Roboto Regular.
  public static Typeface getCachedTypeface(Context context, int id) {

    if (id == 0) {
      if (TypefaceCache.getBlackTypeface() == null) {
        TypefaceCache.setBlackTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf"));
      }

      return TypefaceCache.getBlackTypeface();
    }


    if (TypefaceCache.getRegularTypeface() == null) {
      TypefaceCache.setRegularTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
    }

    return TypefaceCache.getRegularTypeface();
  }

  public final void applyStyleAttributes(AttributeSet attrs) {
    // 13 is the fallback when attrs is null or the attribute is unset. Since it is non-zero, it
    // selects Roboto Regular.
    int type = 13;

    if (attrs != null) {
      TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
      // Index 0 is the first entry of the RobotoTextView styleable. The array is recycled straight
      // after the read and must not be touched again.
      type = arr.getInt(0, 13);
      arr.recycle();
    }

    Typeface typeface = getTypefaceFor(type);
    setTypeface(typeface);
  }

  public final Typeface getTypefaceFor(int type) {
    return getCachedTypeface(getContext(), type);
  }

  /**
   * Same mapping as in construction: 0 gives Black; any other value, for example 5, gives Regular.
   */
  public void setRobotoTypeface(int type) {
    Typeface typeface = getTypefaceFor(type);
    setTypeface(typeface);
  }

	public void setText(RobotoTextView robotoTextView) {

	}
}
