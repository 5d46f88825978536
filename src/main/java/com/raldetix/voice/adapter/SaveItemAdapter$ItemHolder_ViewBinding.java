/*
 * Binds and releases the eight views of a SaveItemAdapter.ItemHolder. The constructor looks up
 * each view by id under the given root view and stores it in the holder's matching field. unbind
 * clears the same fields and can succeed only once, because it nulls the stored target and fails
 * when it finds it already null.
 */
package com.raldetix.voice.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldetix.voice.R;

public class SaveItemAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; set to null by unbind.
   */
  private SaveItemAdapter.ItemHolder target;

  @UiThread
  public SaveItemAdapter$ItemHolder_ViewBinding(SaveItemAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent under source or the
    // view has a different type, so the row layout must contain all eight ids.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txtDuration, "field 'txtDuration'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
    target.imgTrash = Utils.findRequiredViewAsType(source, R.id.imgTrash, "field 'imgTrash'", ImageView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveItemAdapter.ItemHolder target = this.target;
    // A second unbind call lands here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.txtName = null;
    target.txtTime = null;
    target.txtDuration = null;
    target.imgAvatar = null;
    target.imgPlay = null;
    target.imgTrash = null;
    target.imgShare = null;
  }
}
