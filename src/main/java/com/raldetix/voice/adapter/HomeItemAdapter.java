/*
 * Shows a list of ListItem entries as cards with name, avatar, background colour, duration and a
 * play/stop icon, and turns taps on the play and save icons into calls on a
 * RecyclerItemClickListener. Playback state lives in selectedIndex and isPlaying, shared by the
 * click handler and StopRunnable. When an effect starts, StopRunnable is posted on the handler
 * with the effect's duration as delay, so the icon returns to play when the sound should end. The
 * same listener call with action 0 is made both to start and to stop an effect, and action 1
 * requests a save.
 */
package com.raldetix.voice.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.voice.R;
import com.raldetix.voice.mvp.home.model.ListItem;
import com.raldetix.voice.mvp.home.presenter.RecyclerItemClickListener;
import com.raldetix.voice.widget.Util;

import java.util.ArrayList;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.ItemHolder> {

    private int itemLayout;
    private Context context;
    private ArrayList<ListItem> listItemArrayList;
    private RecyclerItemClickListener recyclerItemClickListener;
    /**
     * Position of the item currently or last played, or -1 before any play; removeRunnable checks
     * it.
     */
    private int selectedIndex = -1;
    public boolean isPlaying = false;
    Handler handler;
    /**
     * Delay in milliseconds, read from Util.getDuration for the tapped position, after which
     * StopRunnable resets the playing item.
     */
    long time = 0;
    /**
     * One shared instance, so handler.removeCallbacks(runnable) can cancel a pending automatic
     * stop before a new one is scheduled.
     */
    public final Runnable runnable;

    public HomeItemAdapter(Context context, ArrayList<ListItem> listItemArrayList, int itemLayout) {
        this.context = context;
        this.listItemArrayList = listItemArrayList;
        this.itemLayout = itemLayout;
        this.runnable = new StopRunnable();
        this.handler = new Handler();
    }

    public void setRecyclerItemClickListener(RecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    /**
     * Cancels the pending automatic stop, and does nothing when no item has been played yet.
     */
    public void removeRunnable() {
        if (selectedIndex != -1)
            this.handler.removeCallbacks(runnable);
    }

    @Override
    public HomeItemAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // Every field is set again from the model, so notifyItemChanged after changing iconPlay is
        // what redraws the icon.
        ListItem item = listItemArrayList.get(position);
        holder.txtName.setText(item.getName());
        holder.imgAvatar.setImageResource(item.getImage());
        holder.cardView.setCardBackgroundColor(Util.getColor(holder.cardView.getContext(), item.getBgColor()));
        holder.txtDuration.setText(Util.getFormatedDuration(item.getDuration()));
        // Each rebind runs the flip animation, even when the icon stays the same.
        checkImgCondition(holder.imgPlay, item.getIconPlay());
    }


    @Override
    public int getItemCount() {
        return listItemArrayList.size();
    }

    private void updateSeekBar(final SeekBar seekBar, int duration, final int position) {
        new CountDownTimer(duration, 100) {

            public void onTick(long millisUntilFinished) {
                int progress = (int) (duration - millisUntilFinished) * 100 / duration;
                Log.e("XXX", "P: " + progress);
                listItemArrayList.get(position).setSeekProgress(progress);
                notifyItemChanged(position);
            }

            public void onFinish() {
                listItemArrayList.get(position).setSeekProgress(100);
                notifyItemChanged(position);
            }
        }.start();
    }

    /**
     * Runs once the current effect's delay has passed: it makes the same listener call the click
     * handler makes when stopping, and resets that item's icon and isPlaying.
     */
    class StopRunnable implements Runnable {
        public void run() {
            playEffect(selectedIndex);
            listItemArrayList.get(selectedIndex).setIconPlay(0);
            isPlaying = false;
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Passes the position with action 0 and the item's name; nothing happens while no listener is
     * set.
     */
    private void playEffect(int position) {
        if (recyclerItemClickListener != null)
            recyclerItemClickListener.onItemClickListener(position, 0, listItemArrayList.get(position).getName());
    }

    // 0 shows the play icon, anything else the stop icon
    private void checkImgCondition(ImageView img, int type) {
        if (type == 0)
            changeImageSrc(img, context.getResources().getDrawable(R.drawable.play));
        else changeImageSrc(img, context.getResources().getDrawable(R.drawable.stop));
    }

    /**
     * Flips the image: it turns edge-on to 90 degrees, the drawable is swapped only when that half
     * ends, then it jumps to 270 and turns to 360 so the new picture faces forward.
     */
    private void changeImageSrc(final ImageView imageView, final Drawable drawable) {
        imageView.setRotationY(0);
        imageView.animate().rotationY(90).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageView.setImageDrawable(drawable);
                imageView.setRotationY(270);
                // setListener(null) clears this listener from the view's reused animator, so the
                // second half does not trigger another swap.
                imageView.animate().rotationY(360).setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.imgAvatar)
        ImageView imgAvatar;
        @BindView(R.id.imgPlay)
        ImageView imgPlay;
        @BindView(R.id.imgSave)
        ImageView imgSave;
        @BindView(R.id.txtDuration)
        TextView txtDuration;

        /**
         * Only the play and save icons get this holder as click listener.
         */
        public ItemHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imgPlay.setOnClickListener(this);
            imgSave.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgPlay:
                    // A play tap does nothing until a recording exists.
                    if (Util.isRecordFileExists()) {
                        time = Util.getDuration(getAdapterPosition());
                        // Three cases: tapping the playing item stops it; tapping another item
                        // while one plays stops the old one and starts the new one; otherwise the
                        // tapped item starts.
                        if (isPlaying && selectedIndex == getAdapterPosition()) {
                            selectedIndex = getAdapterPosition();
                            playEffect(selectedIndex);
                            listItemArrayList.get(selectedIndex).setIconPlay(0);
                            notifyItemChanged(selectedIndex);
                            isPlaying = false;
                            // The effect was stopped by hand, so the pending automatic stop is
                            // cancelled.
                            handler.removeCallbacks(runnable);
                        } else if (isPlaying) {
                            playEffect(selectedIndex);
                            listItemArrayList.get(selectedIndex).setIconPlay(0);
                            notifyItemChanged(selectedIndex);
                            selectedIndex = getAdapterPosition();
                            listItemArrayList.get(selectedIndex).setIconPlay(1);
                            notifyItemChanged(selectedIndex);
                            isPlaying = true;
                            // The new effect is started in a later handler message, after the old
                            // one's stop call above, and the old automatic stop is replaced by one
                            // timed for the new effect.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playEffect(selectedIndex);
                                    handler.removeCallbacks(runnable);
                                    handler.postDelayed(runnable, time);
                                }
                            });
                        } else {
                            selectedIndex = getAdapterPosition();
                            listItemArrayList.get(selectedIndex).setIconPlay(1);
                            notifyItemChanged(selectedIndex);
                            isPlaying = true;
                            playEffect(selectedIndex);
                            // For example, with time 3000 StopRunnable runs about three seconds
                            // later unless a tap cancels it first.
                            handler.postDelayed(runnable, time);
                        }
                    }
                    break;
                case R.id.imgSave:
                    // Plays the flip animation with the save drawable, then reports action 1 with
                    // the item's name to the listener.
                    changeImageSrc(imgSave, context.getResources().getDrawable(R.drawable.save));
                    if (recyclerItemClickListener != null)
                        recyclerItemClickListener.onItemClickListener(getAdapterPosition(), 1, listItemArrayList.get(getAdapterPosition()).getName());
                    break;
            }
        }
    }
}
