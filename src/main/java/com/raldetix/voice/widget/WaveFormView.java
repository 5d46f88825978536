/*
 * Traces a sine curve with WAVES periods across the width, centred vertically and scaled by the
 * amplitude set in updateAmplitude. While speaking is set, each draw advances the phase and asks
 * for another frame. The wave therefore scrolls until an update clears speaking.
 */
package com.raldetix.voice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.raldetix.voice.R;

/**
 * Draws a wave across its width with the given amplitude (0 is a flat line, 1 fills the height);
 * the wave moves while speaking.
 */
public class WaveFormView extends View {

  private static final int WAVES = 3;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();
  private float amplitude = 0;
  private boolean speaking = false;
  private float phase = 0;

  public WaveFormView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(4f);
    paint.setColor(Util.getColor(context, R.color.colorPrimary));
  }

  public void updateAmplitude(float amplitude, boolean speaking) {
    this.amplitude = amplitude;
    this.speaking = speaking;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float middle = getHeight() / 2f;
    path.reset();
    path.moveTo(0, middle);
    // A point every 4 px. At width 400, x = 100 gives an angle of 2π·3·100/400 = 1.5π plus the
    // phase.
    for (int x = 0; x <= getWidth(); x += 4) {
      double angle = 2 * Math.PI * WAVES * x / getWidth() + phase;
      path.lineTo(x, middle + amplitude * middle * (float) Math.sin(angle));
    }
    canvas.drawPath(path, paint);
    if (speaking) {
      // At 0.2 rad per frame, one full cycle of the wave scrolls past in about 31 frames.
      phase += 0.2f;
      postInvalidateOnAnimation();
    }
  }
}
