/*
 * Serializable holder for a voice string and an integer length, with a playing flag that is kept
 * only in memory.
 */
package com.gallerel.xiyijiang.bean;

import java.io.Serializable;

public class AudioBaseBean implements Serializable {
    private String voice;
    private int len;

    public boolean isPlayer() {
        return isPlayer;
    }

    public void setPlayer(boolean player) {
        isPlayer = player;
    }

    /**
     * Public and transient, so Java serialization skips it and a deserialized copy starts at
     * false; callers may set it directly or through setPlayer.
     */
    public transient boolean isPlayer;



    public AudioBaseBean(String voice, int len) {
        this.voice = voice;
        this.len = len;
    }

    public AudioBaseBean() {
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }
}
