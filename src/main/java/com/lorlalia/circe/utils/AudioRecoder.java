package com.lorlalia.circe.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records microphone audio as AMR narrowband in a 3GP file at the given path.
 */
public class AudioRecoder {
    MediaRecorder recoder = null;
    private String saveAsFileName;

    public AudioRecoder(String saveAsFileName){
        this.saveAsFileName = saveAsFileName;
    }

    public String getRecodeFile(){
        return this.saveAsFileName;
    }

    /**
     * Calling it again while recording does nothing; if prepare or start throws, the half-made
     * recorder stays in the field and blocks later starts until stop is called.
     */
    public synchronized void start() throws IOException {
        if(recoder == null){
            recoder = new MediaRecorder();
            recoder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recoder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recoder.setOutputFile(saveAsFileName);
            recoder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recoder.prepare();
            recoder.start();
        }
    }

    /**
     * Releases the recorder and clears it so the next start builds a new one.
     */
    public synchronized void stop(){
        if(recoder != null){
            recoder.stop();
            recoder.release();
            recoder = null;
        }
    }
}
