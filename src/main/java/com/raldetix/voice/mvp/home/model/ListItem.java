/*
 * Plain in-memory row for one effect in the home list, built by the interactor with its name,
 * duration, image and colour. iconPlay and seekProgress hold per-row playback UI state and are set
 * to 0 when the item is created. Nothing here is persisted.
 */
package com.raldetix.voice.mvp.home.model;

public class ListItem {

    private String name;
    private long duration;
    /**
     * Passed straight from Util.listItemImages, so it holds whatever values that array stores.
     */
    private int image;
    private int bgColor;
    private int iconPlay;
    /**
     * The constructor always overwrites this default with its argument.
     */
    private int seekProgress = 0;


    public ListItem(String name, long duration,  int image, int bgColor, int iconPlay, int seekProgress) {
        this.name = name;
        this.duration = duration;
        this.image = image;
        this.bgColor = bgColor;
        this.iconPlay = iconPlay;
        this.seekProgress = seekProgress;

    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getIconPlay() {
        return iconPlay;
    }

    public void setIconPlay(int iconPlay) {
        this.iconPlay = iconPlay;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSeekProgress() {
        return seekProgress;
    }

    public void setSeekProgress(int seekProgress) {
        this.seekProgress = seekProgress;
    }
}
