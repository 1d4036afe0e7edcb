/* Stand-in for ZlwAudioRecorder's RecordSoundSizeListener (com.zlw.main.recorderlib.recorder.listener),
 * which no registry serves. */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
