package com.raldetix.voice.widget;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's Application; serves the application context to code that has no other context
 * at hand, such as HomeInteractorImpl.
 */
public class GlobalApplication extends Application {

  private static Context context;

  @Override
  public void onCreate() {
    super.onCreate();
    context = getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
