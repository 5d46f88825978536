/*
 * Binds the six view fields of a HomeItemAdapter.ItemHolder to views found by id under a source
 * view, and clears them again on unbind. The constructor fills every field, and unbind nulls them
 * and drops the target, so a binding can be unbound only once.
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

public class HomeItemAdapter$ItemHolder_ViewBinding implements Unbinder {
  private HomeItemAdapter.ItemHolder target;

  @UiThread
  public HomeItemAdapter$ItemHolder_ViewBinding(HomeItemAdapter.ItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and puts the quoted field name in that error.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
    target.imgSave = Utils.findRequiredViewAsType(source, R.id.imgSave, "field 'imgSave'", ImageView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txtDuration, "field 'txtDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeItemAdapter.ItemHolder target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.txtName = null;
    target.imgAvatar = null;
    target.imgPlay = null;
    target.imgSave = null;
    target.txtDuration = null;
  }
}
