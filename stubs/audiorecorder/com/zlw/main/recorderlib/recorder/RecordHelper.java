/* Stand-in for ZlwAudioRecorder's RecordHelper (com.zlw.main.recorderlib.recorder), which no registry
 * serves: only the recorder states reported to RecordStateListener. */
package com.zlw.main.recorderlib.recorder;

public final class RecordHelper {
    private RecordHelper() {
    }

    public enum RecordState {
        /** Not recording. */
        IDLE,
        /** The recorder could not record (the stand-in has no recorder). */
        ERROR
    }
}
