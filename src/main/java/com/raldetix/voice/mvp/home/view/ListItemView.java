/*
 * Home screen operations the presenter calls: list display, progress indicator, item play/save,
 * and recording timer and control requests.
 */
package com.raldetix.voice.mvp.home.view;

import com.raldetix.voice.mvp.home.model.ListItem;

import java.util.ArrayList;

public interface ListItemView {

    void setItems(ArrayList<ListItem> items);
    void showProgress();
    void hideProgress();
    void playSelectedItem(int position);
    void saveItemSelected(int position, String name, long duration);
    void requestToStartTimer();
    void requestToStopTimer();
    void updateTimerView(String timestr);
    void requestToStartRecord();
    void requestToStopRecord();
}
