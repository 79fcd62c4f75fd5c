/*
 * Serializable record of an audio File with its length and postion, all fixed at construction. It
 * also holds a play flag that can change and a path name that is set afterwards through its
 * setter.
 */
package com.gallerel.xiyijiang.bean;

import java.io.File;
import java.io.Serializable;

public class AudioBean implements Serializable {
    private File voice;
    private int len;
    private int postion;
    /**
     * Not transient, unlike the flag in AudioBaseBean, so it goes with the object through Java
     * serialization.
     */
    private boolean isPlay;
    private String audioPathName;


    public AudioBean(File voice, int len, int postion) {
        this.voice = voice;
        this.len = len;
        this.postion = postion;
    }

    public File getVoice() {
        return voice;
    }

    public void setAudioPathName(String audioPathName) {
        this.audioPathName = audioPathName;
    }

    public int getLen() {
        return len;
    }

    public int getPostion() {
        return postion;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getAudioPathName() {
        return audioPathName;
    }
}
