/*
 * Callbacks that the interactor uses to report list loading and recorder state.
 */
package com.raldetix.voice.mvp.home.model;

import java.util.ArrayList;

public interface HomeLoaderListener {
    void onFinished(ArrayList<ListItem> items);
    void recordingStarted();
    void recordingStopped();
}
