/* Stand-in for ZlwAudioRecorder's RecordStateListener (com.zlw.main.recorderlib.recorder.listener),
 * which no registry serves. */
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
