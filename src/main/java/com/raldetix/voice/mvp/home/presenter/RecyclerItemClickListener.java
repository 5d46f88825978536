/*
 * Reports a click on a list row with its position, event code and file name.
 */
package com.raldetix.voice.mvp.home.presenter;

public interface RecyclerItemClickListener {
    public void onItemClickListener(int position, int event, String fileName);
}
