/*
 * Realm-stored record of one saved voice recording and the effect applied to it. The fileName
 * primary key allows only one row per recording path. HomeInteractorImpl creates these rows inside
 * a transaction and deletes them by matching fileName.
 */
package com.raldetix.voice.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SavedItem  extends RealmObject{

    /**
     * 보이스 녹음 파일의 위치와 파일이름 이며 테이블의 primaryKey값으로 사용한다.
     */
    @PrimaryKey
    private String fileName;
    /**
     * Display name of the effect; the interactor saves it next to effectIndex without checking
     * that they match.
     */
    private String effectName;
    private int effectIndex;
    /**
     * Milliseconds since the epoch, set from System.currentTimeMillis() when the row is created.
     */
    private long savedTime;
    private long duration;
    /**
     * Starts at 0 and is stored as 0 on save, so every new row begins in the same icon state.
     */
    private int playIcon = 0;


    public SavedItem() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }

    public long getSavedTime() {
        return savedTime;
    }

    public void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public void setPlayIcon(int playIcon) {
        this.playIcon = playIcon;
    }
}
