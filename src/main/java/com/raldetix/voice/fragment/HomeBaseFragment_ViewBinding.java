/*
 * Connects HomeBaseFragment's annotated fields to views found by id in the inflated layout, routes
 * mic clicks to onStartStopRecording, and undoes all of this on unbind. Every lookup is required,
 * so a layout missing one of these ids fails at bind time instead of leaving a null field.
 */
package com.raldetix.voice.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldetix.voice.R;
import com.raldetix.voice.widget.WaveFormView;

public class HomeBaseFragment_ViewBinding implements Unbinder {
  private HomeBaseFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View imgMicView;

  @UiThread
  public HomeBaseFragment_ViewBinding(final HomeBaseFragment target, View source) {
    this.target = target;

    View view;
    target.waveFormView = Utils.findRequiredViewAsType(source, R.id.waveFormView, "field 'waveFormView'", WaveFormView.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.recordLayout, "field 'recordLayout'", RelativeLayout.class);
    // The mic view is looked up once and serves as both the imgRecordMic field and the click
    // source.
    view = Utils.findRequiredView(source, R.id.imgMic, "field 'imgRecordMic' and method 'onStartStopRecording'");
    target.imgRecordMic = Utils.castView(view, R.id.imgMic, "field 'imgRecordMic'", ImageView.class);
    imgMicView = view;
    // A debouncing listener suppresses rapid repeated clicks, so a quick double tap does not
    // toggle recording twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartStopRecording();
      }
    });
    target.txtRecordTime = Utils.findRequiredViewAsType(source, R.id.textClock, "field 'txtRecordTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeBaseFragment target = this.target;
    // A second unbind throws; the target is cleared first, so the fields below are nulled only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveFormView = null;
    target.recordLayout = null;
    target.imgRecordMic = null;
    target.txtRecordTime = null;
    target.recyclerView = null;
    target.progressBar = null;

    imgMicView.setOnClickListener(null);
    imgMicView = null;
  }
}
