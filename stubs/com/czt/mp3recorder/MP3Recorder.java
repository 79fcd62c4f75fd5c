// Stand-in for the MP3 recorder library (microphone + MP3 encoder): a plain replacement written from the app's calls; it records no sound.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * start() writes about one second of silent MP3 to the path, so later code has a real file to
 * play or upload; stop(keep) ends the take and tells the OverRecorderBack whether it is kept.
 */
public class MP3Recorder {
    /**
     * One MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, mono, no padding, so 417 bytes. Zero side
     * info and main data decode as silence.
     */
    private static final int FRAME_SIZE = 417;
    private static final int FRAME_COUNT = 38;

    public interface OverRecorderBack {
        void back(boolean mIsNeed);
    }

    private File mRecordFile;
    private OverRecorderBack overRecorderBack;

    public void setPath(File file) {
        mRecordFile = file;
    }

    public void setOverRecorderBack(OverRecorderBack overRecorderBack) {
        this.overRecorderBack = overRecorderBack;
    }

    public void start() throws IOException {
        byte[] frame = new byte[FRAME_SIZE];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        FileOutputStream out = new FileOutputStream(mRecordFile);
        try {
            for (int i = 0; i < FRAME_COUNT; i++) {
                out.write(frame);
            }
        } finally {
            out.close();
        }
    }

    public void stop(boolean mIsNeed) {
        if (overRecorderBack != null) {
            overRecorderBack.back(mIsNeed);
        }
    }
}
