/*
 * Actions on one effect position: play it, save it, or release sound.
 */
package com.raldetix.voice.mvp.home.presenter;

public interface ActionEvenListener  {
    void callPlaySound(int position);
    void callSaveSound(int position, String name, long duration);
    void releaseSound();
}
