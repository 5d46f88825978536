/*
 * Base screen for the voice list. It inflates a layout chosen by the subclass, attaches a
 * HomePresenterImpl as presenter, and builds a native MainActivity object that handles playback,
 * saving and teardown. It switches the screen between a progress bar, the item list and a
 * recording panel. List taps go through the presenter and come back as playSelectedItem or
 * saveItemSelected, which call the native object. A mic tap toggles recording, and a one-second
 * Timer drives the elapsed-time label and stops recording at ten minutes. Saving shows a
 * horizontal progress dialog that a CountDownTimer paces over the clip's duration.
 */
package com.raldetix.voice.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelia.voicechanger.MainActivity;
import com.raldetix.voice.R;
import com.raldetix.voice.adapter.HomeItemAdapter;
import com.raldetix.voice.mvp.home.model.ListItem;
import com.raldetix.voice.mvp.home.presenter.ActionEvenListener;
import com.raldetix.voice.mvp.home.presenter.HomePresenterImpl;
import com.raldetix.voice.mvp.home.presenter.RecyclerItemClickListener;
import com.raldetix.voice.mvp.home.view.ListItemView;
import com.raldetix.voice.widget.ItemOffsetDecoration;
import com.raldetix.voice.widget.Util;
import com.raldetix.voice.widget.WaveFormView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fmod.FMODAudioDevice;

public abstract class HomeBaseFragment extends Fragment implements ActionEvenListener,
        RecyclerItemClickListener, ListItemView {
    @BindView(R.id.waveFormView)
    WaveFormView waveFormView;

    @BindView(R.id.recordLayout)
    RelativeLayout recordLayout;

    @BindView(R.id.imgMic)
    ImageView imgRecordMic;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.textClock)
    TextView txtRecordTime;
    
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Read by the Timer's posted runnables and set by both requestToStartTimer and
     * requestToStopTimer; it is never created in this class, so a subclass must assign it before
     * requestToStartTimer runs, as HomeFragment does in onCreate.
     */
    AtomicBoolean isTimerCancelled;
    Timer timer;

    /**
     * Ten minutes in milliseconds; since millis grows by 1000 per tick, recording stops on the
     * 600th one-second tick.
     */
    private final long MAX_RECORDING_TIME = 10 * 60000l;// 10 minutes
    HomePresenterImpl listItemPresenter;
    RecyclerView.Adapter adapter;
    /**
     * millis is recomputed as counter * 1000 on every tick; counter starts at 1 so the first tick
     * shows one second, and requestToStopTimer resets it to 1.
     */
    long millis = 1000;
    int counter = 1;
    MainActivity mNativeClass;
    /**
     * Wall-clock time when recording began, used to compute Util.recordTime on stop.
     */
    long startTime = 0;
    /**
     * True only while the list is visible: showProgress and showRecordView clear it, hideProgress
     * sets it.
     */
    boolean isShowingList = false;
    private ProgressDialog dialog = null;
    /**
     * Counts CountDownTimer ticks during a save to derive the dialog's percentage; reset to 0 for
     * each save.
     */
    int jumpTime = 0;
    private CountDownTimer mCountDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        // Binding has to come before setupRecyclerView and any visibility change, since those use
        // the injected view fields.
        ButterKnife.bind(this, view);

        listItemPresenter = new HomePresenterImpl();
        // The presenter keeps this fragment as its view until onDestroy detaches it.
        listItemPresenter.attachedView(this);

        setupRecyclerView();

        // A new native object is built and initialized each time the view is created;
        // onDestroyView releases and destroys it.
        mNativeClass = new MainActivity(getActivity());

        mNativeClass.initNative();

        return view;
    }

    @Override
    public void onItemClickListener(int position, int type, String fileName) {
        // Type 0 means play; any other type is a save, whose position is shifted by 100 before
        // reaching the presenter, e.g. item 3 becomes 103, and callSaveSound removes the offset
        // again for the database record.
        if (type == 0){
            listItemPresenter.onPlayItemSelected(position);
        }
        else {
            listItemPresenter.onSaveItemSelected(position + 100, fileName, Util.getDuration(position));
        }
    }

    @Override
    public void setItems(ArrayList<ListItem> items) {
        adapter = getAdapter(items);
        recyclerView.setAdapter(adapter);
        ((HomeItemAdapter)adapter).setRecyclerItemClickListener(this);
    }

    @Override
    public void showProgress() {
        isShowingList = false;
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideProgress() {
        isShowingList = true;
        recordLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showRecordView() {
        isShowingList = false;
        // The native object is put into its stop state and the waveform is hidden at zero
        // amplitude before the recording panel is shown.
        mNativeClass.setStateStop();
        waveFormView.setVisibility(View.INVISIBLE);
        waveFormView.updateAmplitude(0, false);
        recordLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    public boolean isShowingList() {
        return isShowingList;
    }

    @Override
    public void playSelectedItem(int position) {
        callPlaySound(position);
    }

    @Override
    public void saveItemSelected(int audioEffect, String fileName, long duration) {
        callSaveSound(audioEffect, fileName, duration);
    }

    @Override
    public void onDestroy() {
        listItemPresenter.detachView();
        super.onDestroy();
    }

    /**
     * setup the recyclerview
     */
    private void setupRecyclerView(){
        // getLayoutManager is called twice, once for the null check and once for the value set; a
        // null result leaves the manager unset.
        if(getLayoutManager() != null)
            recyclerView.setLayoutManager(getLayoutManager());

        recyclerView.addItemDecoration(new ItemOffsetDecoration(recyclerView.getContext(), R.dimen.item_decoration));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void callPlaySound(int position) {
        mNativeClass.playSound(position);
    }

    @Override
    public void callSaveSound(int position, String fileName, long duration) {
        // Only one save dialog is held; one left from an earlier save is dismissed before the
        // field is replaced.
        if (dialog != null) {
            dialog.dismiss();
        }
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();

        // The suffix is _year_month_day_hour_minute_second in the device time zone; Time.month
        // counts from 0, hence the +1, and the stored name is fileName plus this suffix plus .wav.
        String fileDate = "_" + t.year + "_" + (t.month + 1) + "_" + t.monthDay + "_" + t.hour + "_" + t.minute + "_" + t.second;
        final String savedFileName = fileName + fileDate + ".wav";
        // The database record is written before the native save starts; position - 100 undoes the
        // offset added in onItemClickListener, while saveSound still gets the offset value, e.g.
        // 103 versus 3.
        listItemPresenter.onSaveToDB(savedFileName, position - 100, fileName, duration);

        mNativeClass.saveSound(position, Util.getRecordedFileDir() + savedFileName);

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.voice_effect_saving_dialog_title));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.setCancelable(false);
        // Cancel releases the native save, clears MainActivity.saving, stops the progress timer
        // and removes the record written above, so a cancelled save leaves no entry.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //cancel here
                        mNativeClass.releaseSystemSave();
                        MainActivity.saving = false;
                        stopCountDownTimer();
                        listItemPresenter.onRemoveFromDB(savedFileName);
                    }
                });
        dialog.show();

        jumpTime = 0;
        // Ticks every 100 ms for the clip's duration; a 5000 ms clip gives 50 progress slots, so
        // each tick adds 100 / 50 = 2 percent.
        mCountDownTimer = new CountDownTimer(duration, 100) {

            @Override
            public void onTick(long l) {
                jumpTime++;
                // Integer arithmetic jumpTime * 100 / (duration / 100); for 5000 ms, tick 10 gives
                // 10 * 100 / 50 = 20.
                dialog.setProgress(jumpTime * 100 / (int)(duration / 100));
            }

            @Override
            public void onFinish() {
                jumpTime++;
                dialog.setProgress(100);
                dialog.dismiss();
                mNativeClass.releaseSystemSave();
                MainActivity.saving = false;
                stopCountDownTimer();
            }
        };
        mCountDownTimer.start();
    }

    public void stopCountDownTimer() {
        // The null check lets both onFinish and the cancel button call this; nulling the field
        // means no save countdown is running.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void releaseSound() {
        mNativeClass.release();
        mNativeClass.initNative();
    }

    @Override
    public void onStop() {
        // The native state is stopped whenever the fragment leaves the screen.
        mNativeClass.setStateStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A recording in progress is stopped, which also cancels its timer, and a save's countdown
        // and dialog are closed. The native object is released and re-initialized, then the FMOD
        // audio device is closed and the native state destroyed, all before the views go away.
        if (isRecording()) {
            requestToStopRecord();
        }
        stopCountDownTimer();
        if (dialog != null) {
            dialog.dismiss();
        }
        releaseSound();
        FMODAudioDevice.close();
        mNativeClass.destroyState();
        super.onDestroyView();
    }

    @OnClick(R.id.imgMic)
    public void onStartStopRecording() {
        // The subclass's recording flag decides whether a mic tap starts or stops.
        if(!isRecording()) {
            requestToStartRecord();
        }
        else {
            requestToStopRecord();
        }
    }

    @Override
    public void requestToStartRecord() {
        // The record directory is ensured before the flag flips and the presenter starts
        // recording.
        checkDirectory();
        setRecording(true);
        waveFormView.setVisibility(View.VISIBLE);
        waveFormView.updateAmplitude(0.7f, true);
        waveFormView.animate();
        Util.changeImageSrc(imgRecordMic, getResources().getDrawable(R.drawable.ic_stop));
        listItemPresenter.startRecording();

        // startTime is taken after the presenter starts, so the measured length leaves out the
        // setup work above.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void requestToStopRecord() {
        setRecording(false);
        listItemPresenter.stopRecording();
        // Util.recordTime gets elapsed wall time, e.g. stopping 65 s after the start stores 65000.
        Util.recordTime = System.currentTimeMillis() - startTime;
    }

    @Override
    public void requestToStartTimer() {
        // Cleared before scheduling so that ticks from a new session are not ignored; the first
        // tick fires after one second.
        isTimerCancelled.set(false);
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so the view work is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag stops runnables that were already posted when
                        // requestToStopTimer cancelled the Timer.
                        if (!isTimerCancelled.get()) {
                            millis = counter * 1000;
                            counter++;

                            // Minutes and leftover seconds: for counter 65, millis is 65000, shown
                            // as 01m 05s.
                            updateTimerView(String.format("%02dm %02ds",
                                    TimeUnit.MILLISECONDS.toMinutes(millis),
                                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                            // Reaching MAX_RECORDING_TIME stops recording the same way a second
                            // mic tap does.
                            if (millis >= MAX_RECORDING_TIME) {
                                requestToStopRecord();
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void requestToStopTimer() {
        // The flag is set first so a tick already queued on the UI thread cannot overwrite the
        // reset label below.
        isTimerCancelled.set(true);
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        counter = 1;

        updateTimerView("0m 0s");

        listItemPresenter.onResume();

        //reset icon
        Util.changeImageSrc(imgRecordMic, getResources().getDrawable(R.drawable.ic_mic));
    }

    @Override
    public void updateTimerView(String newTime) {
        txtRecordTime.setText(newTime);
    }

    protected abstract int getLayout();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract RecyclerView.Adapter getAdapter(ArrayList<ListItem> items);

    protected abstract void checkDirectory();

    /**
     * isRecording and setRecording hold the flag that onStartStopRecording branches on;
     * requestToStartRecord and requestToStopRecord flip it.
     */
    protected abstract boolean isRecording();

    protected abstract void setRecording(boolean isRecording);
}
