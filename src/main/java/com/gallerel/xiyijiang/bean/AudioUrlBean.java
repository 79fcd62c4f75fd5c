package com.gallerel.xiyijiang.bean;

/**
 * Answer of the audio upload: the address of the stored recording.
 */
public class AudioUrlBean {

    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }
}
