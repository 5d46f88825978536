/*
 * Feeds a RecyclerView from a Realm list of SavedItem rows and handles play, delete and share taps
 * on each row. Each row shows the effect name, an avatar and card colour picked by effect index,
 * the duration, the saved time and a play or stop icon taken from the item's playIcon field.
 * ItemHolder.onClick drives one shared MediaPlayer, with previousIndex recording the row that was
 * last started. Every icon change is written to Realm inside a transaction, and with autoUpdate on
 * that write comes back to onBindViewHolder to redraw the icon. isPlaying is read only while
 * binding, to disable trash and share.
 */
package com.raldetix.voice.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.voice.R;
import com.raldetix.voice.model.SavedItem;
import com.raldetix.voice.mvp.home.presenter.RecyclerItemClickListener;
import com.raldetix.voice.widget.Util;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import java.io.File;

public class SaveItemAdapter extends RealmRecyclerViewAdapter<SavedItem, SaveItemAdapter.ItemHolder> {

    /**
     * Position of the row whose audio was last started, or -1 before the first start; transactions
     * and the completion listener read it when they run, not when they are created.
     */
    private int previousIndex = -1;
    private MediaPlayer mediaPlayer;
    /**
     * Set true when playback starts and false on a same-row stop or on completion.
     */
    private boolean isPlaying = false;
    /**
     * Default Realm instance opened with the adapter; every playIcon write and the delete go
     * through it.
     */
    Realm realm = Realm.getDefaultInstance();
    private RecyclerItemClickListener recyclerItemClickListener;

    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; snackbars, dialogs and the share chooser all use it.
     */
    private Context context;

    public SaveItemAdapter(@Nullable OrderedRealmCollection<SavedItem> data, boolean autoUpdate) {
        super(data, autoUpdate);
        setHasStableIds(true);
    }

    public void setRecyclerItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.saved_item_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        SavedItem item = getItem(position);

        holder.txtName.setText(item.getEffectName());
        // The effect index is used directly as an array index, so it must lie within the bounds of
        // Util.listItemImages and Util.listItemColors.
        holder.imgAvatar.setImageResource(Util.listItemImages[item.getEffectIndex()]);

        // Colours are picked by the item's effect index, like the avatar above.
        holder.cardView.setCardBackgroundColor(Util.getColor(holder.cardView.getContext(), Util.listItemColors[item.getEffectIndex()]));
        holder.txtDuration.setText(Util.getFormatedDuration(item.getDuration()));
        // Shows day, short month name and 24-hour time with seconds.
        holder.txtTime.setText(Util.getDate(item.getSavedTime(), "dd MMM, HH:mm:ss"));
        // A playIcon of 1 marks the playing row and shows the stop icon; any other value shows
        // play.
        if (item.getPlayIcon() == 1) {
            Util.changeImageSrc(holder.imgPlay, context.getResources().getDrawable(R.drawable.stop_saved));
        } else {
            Util.changeImageSrc(holder.imgPlay, context.getResources().getDrawable(R.drawable.play_saved));
        }
        // Only rows bound after isPlaying changes pick up the new enabled state.
        holder.imgTrash.setEnabled(!isPlaying);
        holder.imgShare.setEnabled(!isPlaying);

    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.card_view) CardView cardView;
        @BindView(R.id.txtName) TextView txtName;
        @BindView(R.id.txtTime) TextView txtTime;
        @BindView(R.id.txtDuration) TextView txtDuration;
        @BindView(R.id.imgAvatar) ImageView imgAvatar;
        @BindView(R.id.imgPlay) ImageView imgPlay;
        @BindView(R.id.imgTrash) ImageView imgTrash;
        @BindView(R.id.imgShare) ImageView imgShare;

        public ItemHolder(View itemView) {
            super(itemView);
            // Binding must come before the listener calls below, because the fields stay null
            // until then.
            ButterKnife.bind(this, itemView);

            imgPlay.setOnClickListener(this);
            imgTrash.setOnClickListener(this);
            imgShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int pos = getAdapterPosition();
            // The path joins the recordings directory and the stored file name; play and share
            // both check that the file exists first.
            String filePath = Util.getRecordedFileDir() + getItem(pos).getFileName();
            File file = new File(filePath);

            switch (view.getId()) {

                case R.id.imgPlay:

                    if (file.exists()) {
                        // Three cases: tapping the playing row stops it; tapping another row while
                        // audio plays switches to it; otherwise playback starts. A player paused
                        // earlier reports not playing, so tapping it again takes the last case and
                        // restarts the file from the beginning through playAudio.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            if (previousIndex == pos) {
                                previousIndex = pos;
                                try {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // Runs synchronously on this thread and reads
                                            // previousIndex at that moment.
                                            getItem(previousIndex).setPlayIcon(0);
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                mediaPlayer.pause();
                                isPlaying = false;
                            } else {
                                // Paused; playAudio then releases it and replaces the field with
                                // a new player.
                                mediaPlayer.pause();
                                try {
                                    // The old row must be cleared while previousIndex still holds
                                    // it; moving the index first would clear the new row instead.
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            getItem(previousIndex).setPlayIcon(0);
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Example: row 1 plays and row 3 is tapped; row 1 gets playIcon 0,
                                // previousIndex becomes 3, and row 3 gets playIcon 1.
                                previousIndex = pos;
                                try {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            getItem(previousIndex).setPlayIcon(1);
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                isPlaying = true;
                                playAudio(filePath);
                            }
                        } else {
                            // Example: the first tap on row 2 moves previousIndex from -1 to 2,
                            // sets its icon to 1 and starts playback.
                            previousIndex = pos;
                            try {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        getItem(previousIndex).setPlayIcon(1);
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            playAudio(filePath);
                            isPlaying = true;
                        }
                    } else {
                        // Missing file: only a message is shown, and no icon or playback state
                        // changes.
                        Snackbar.make(cardView, context.getString(R.string.voice_effect_record_alert), Snackbar.LENGTH_LONG).show();
                    }


                    break;

                case R.id.imgTrash:
                    // The dialog keeps this position and uses it when Yes is pressed.
                    showItemDeleteDailog(getAdapterPosition());
                    break;

                case R.id.imgShare:

                    if (file.exists()) {
                        shareViaIntent(file);
                    } else {
                        Snackbar.make(cardView, context.getString(R.string.voice_effect_record_alert), Snackbar.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    }

    private void shareViaIntent(File f) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.voice_effect_sharing_title)));
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; only Yes or No closes it.
     */
    private void showItemDeleteDailog(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.voice_changer_delete_dialog_title));
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The disk file is removed before the Realm record, and any exception
                            // from either step is printed, leaving the row in place.
                            Util.removeVoiceFile(getItem(position).getFileName());
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Looks the record up again by file name and deletes only the
                                    // first match, so items sharing a file name lose just one
                                    // record.
                                    SavedItem item = realm.where(SavedItem.class).equalTo("fileName", getItem(position).getFileName()).findFirst();
                                    if (item != null){
                                        item.deleteFromRealm();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void playAudio(String filePath) {
        // Releases the last player and makes a new one for every start; the last one made is the
        // only one pause and isPlaying checks can see.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            // prepare loads the file synchronously before start. If any step throws, the method
            // ends with the new player left in the field and no completion listener attached.
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setLooping(false);

            // When playback ends, clears the icon of whichever row previousIndex names at that
            // time and sets isPlaying to false.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                getItem(previousIndex).setPlayIcon(0);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    isPlaying = false;
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Pauses without touching playIcon or isPlaying, so the stop icon stays on the row;
     * BaseListFragment calls this from onPause.
     */
    public void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

}
