/* Stand-in for ZlwAudioRecorder's RecordDataListener (com.zlw.main.recorderlib.recorder.listener),
 * which no registry serves. */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordDataListener {
    void onData(byte[] data);
}
