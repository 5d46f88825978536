package com.raldetix.voice.mvp.saved.model;

/**
 * Callback listener to be used by the model / presenter for processing the items
 * Once the operation is completed, onFinished() method will be invoked
 */
public interface SavedLoaderListener {
    /**
     * Called once per loadItems request, after the delay has passed.
     */
    void onFinished();
}
