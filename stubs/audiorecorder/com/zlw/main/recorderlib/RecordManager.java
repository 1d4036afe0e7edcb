/* Stand-in for ZlwAudioRecorder's RecordManager (com.zlw.main.recorderlib), which no registry
 * serves: a device stand-in that records nothing. start() reports the ERROR state and an error
 * message to the state listener and goes back to IDLE; stop() reports IDLE. No result file, sound
 * size or data is ever delivered. */
package com.zlw.main.recorderlib;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

public final class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordConfig config = new RecordConfig();
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;
    private RecordDataListener dataListener;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the library's RecordManager, which records from the microphone, this stub never
     * records: start() only reports ERROR, an error message and IDLE, and the result, sound-size
     * and data listeners are never called.
     */
    public void start() {
        if (stateListener != null) {
            stateListener.onStateChange(RecordHelper.RecordState.ERROR);
            stateListener.onError("audio recording is not available");
            stateListener.onStateChange(RecordHelper.RecordState.IDLE);
        }
    }

    public void stop() {
        if (stateListener != null) stateListener.onStateChange(RecordHelper.RecordState.IDLE);
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordDir(String recordDir) {
        config.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordDataListener(RecordDataListener listener) {
        dataListener = listener;
    }
}
