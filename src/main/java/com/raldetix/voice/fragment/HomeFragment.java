/*
 * Concrete home screen that supplies a linear list of HomeItemAdapter rows inside
 * layout_recyclerview and keeps the recording flag in a plain field. It also creates the
 * timer-cancel flag that the base class reads before any timer starts.
 */
package com.raldetix.voice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.raldetix.voice.R;
import com.raldetix.voice.adapter.HomeItemAdapter;
import com.raldetix.voice.mvp.home.model.ListItem;
import com.raldetix.voice.widget.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeFragment extends HomeBaseFragment {

    private boolean isRecording = false;
    /**
     * Static, so every instance shares one name from Util.getRecordedFileName, and each new
     * onCreate refreshes it.
     */
    static String mRecordFile;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because HomeBaseFragment reads isTimerCancelled in requestToStartTimer
        // without ever creating it.
        isTimerCancelled = new AtomicBoolean();
        mRecordFile = Util.getRecordedFileName();
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return Util.getLinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getAdapter(ArrayList<ListItem> items) {
        return new HomeItemAdapter(getActivity(), items, R.layout.item_layout);
    }

    @Override
    protected void checkDirectory() {
        File recordPath = new File(Util.getRecordedFileDir());

        // mkdirs also creates any missing parent directories; an existing directory is left as is.
        if(!recordPath.exists())
            recordPath.mkdirs();
    }

    @Override
    protected boolean isRecording() {
        return isRecording;
    }

    @Override
    protected void setRecording(boolean recording) {
        isRecording = recording;
    }
}
