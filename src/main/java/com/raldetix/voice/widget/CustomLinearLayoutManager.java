/*
 * Vertical or horizontal list layout manager that behaves like its parent except that it reports
 * no support for predictive item animations. As a result, RecyclerView runs only simple animations
 * when items change, instead of predicting where off-screen items appear or disappear.
 */
package com.raldetix.voice.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class CustomLinearLayoutManager extends LinearLayoutManager {

  public CustomLinearLayoutManager(Context context) {
    super(context);
  }

  public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false; //disable predictive animations
  }
}
