/* Stand-in for ZlwAudioRecorder's RecordConfig (com.zlw.main.recorderlib.recorder), which no registry
 * serves: the recording settings the app sets (format, sample rate, encoding, directory). */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    private RecordFormat format = RecordFormat.MP3;
    private int sampleRate = 16000;
    private int encodingConfig;
    private String recordDir;

    /**
     * The library's RecordFormat also offers WAV and PCM; this stub has MP3 only.
     */
    public enum RecordFormat {
        MP3
    }

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }
}
