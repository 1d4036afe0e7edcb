/*
 * Bridges MediaPlayer preparation to ContactDialogueActivity: playback starts only here, so
 * onStartPlay is reported after start and never before the recording is ready.
 */
package com.dorronor.waimai.activity

import android.media.MediaPlayer

/**
 * Starts the recording once the player has prepared it, and tells the callback it is playing.
 */
class PreparedListener(
    private val recUrl: String,
    private val callBack: ContactDialogueActivity.PlayCallBack
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        ContactDialogueActivity.logd("开始播放录音 $recUrl")
        mp.start()
        callBack.onStartPlay()
    }
}
