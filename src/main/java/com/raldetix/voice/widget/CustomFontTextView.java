/*
 * Text view that sets its typeface from a font in the app's assets, chosen by the textFont XML
 * attribute. Both XML constructors run the same styling step after the superclass constructor, so
 * the attribute is read once per inflation.
 */
package com.raldetix.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.raldetix.voice.R;

public class CustomFontTextView extends AppCompatTextView {

  String customFont;

  public CustomFontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    style(context, attrs);
  }

  public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    style(context, attrs);
  }

  private void style(Context context, AttributeSet attrs) {
    // The textFont attribute is the font choice and defaults to 0 when unset.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
    int fontId = a.getInteger(R.styleable.CustomFontTextView_textFont, 0);
    // Maps the attribute to a string resource that names the font: 1 is bold, 2 is Vollkorn Black,
    // and 0 or any other value falls back to regular.
    switch (fontId) {
      case 1:
        fontId = R.string.Roboto_Bold;
        break;
      case 0:
        fontId = R.string.Roboto_Regular;
        break;
      case 2:
        fontId = R.string.Vollkorn_Black;
        break;
      default:
        fontId = R.string.Roboto_Regular;
        break;
    }
    customFont = getResources().getString(fontId);

    // The resource text is used as a file name inside the assets' font folder with a .ttf suffix.
    // The TypedArray is recycled only after its value has been read.
    setTypeface(Typeface.createFromAsset(context.getAssets(), "font/" + customFont + ".ttf"));
    a.recycle();
  }

  /**
   * Uppercases the first character and lowercases the rest, e.g. "hELLO" becomes "Hello". An empty
   * string is returned unchanged, and a null argument throws on the length call.
   */
  public static String capitalize(String line) {
    if (line.length() != 0) {
      line = line.substring(0, 1).toUpperCase() + line.substring(1).toLowerCase();
    }
    return line;
  }
}
