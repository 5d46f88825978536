/*
 * Leaves equal space on all four sides of every row, sized from a dimension resource read once
 * when the decoration is built.
 */
package com.raldetix.voice.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given dimension as space on every side of each row.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

  private final int offset;

  public ItemOffsetDecoration(Context context, @DimenRes int offsetRes) {
    offset = context.getResources().getDimensionPixelSize(offsetRes);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Neighbouring rows each add their own offset, so their gap is twice the offset.
    outRect.set(offset, offset, offset, offset);
  }
}
