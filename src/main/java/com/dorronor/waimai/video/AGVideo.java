/*
 * Extends the JZVD player by hooking its click and state callbacks. Each state override lets the
 * parent act first, then reports to the one listener set through setJzVideoListener. Fullscreen
 * and back are handed entirely to that listener. Without a listener, the player behaves as a plain
 * JzvdStd. seekToPosition and setPlayAndPauseViewStatus let the hosting page drive the position
 * and the start icon from outside.
 */
package com.dorronor.waimai.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

/**
 * The goods pages' video player (a JzvdStd) that reports to a JzVideoListener: playing, finished,
 * replay, progress, seek, back, and the fullscreen button, which the listener handles instead of
 * the player (the pages open their own fullscreen screen). isMyManualClickPause tells whether the
 * user paused it with the start button.
 */
public class AGVideo extends JzvdStd {
    /**
     * Set in onClick before the parent toggles playback: true after a click that pauses, false
     * after one that resumes; other states leave it unchanged.
     */
    public boolean isMyManualClickPause;
    /**
     * Null until set, and every call site checks for that.
     */
    private JzVideoListener jzVideoListener;

    public AGVideo(Context context) {
        super(context);
    }

    public AGVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJzVideoListener(JzVideoListener listener) {
        jzVideoListener = listener;
    }

    /** Moves playback to this position (ms); before playback it is where playback will start. */
    public void seekToPosition(long position) {
        // A direct seek happens only while playing or paused with a media interface present; any
        // other case stores the position instead.
        if (mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            mediaInterface.seekTo(position);
        } else {
            seekToInAdvance = position;
        }
    }

    /** Shows the start button as play (0, paused) or pause (any other value, playing). */
    public void setPlayAndPauseViewStatus(int status) {
        // Changes only the icon; playback and state are untouched.
        startButton.setImageResource(status == 0 ? cn.jzvd.R.drawable.jz_click_play_selector
                : cn.jzvd.R.drawable.jz_click_pause_selector);
    }

    @Override
    public void onClick(View v) {
        // The state is read before super.onClick acts on it, so the flag describes the click about
        // to take effect.
        if (v.getId() == cn.jzvd.R.id.start) {
            if (state == STATE_PLAYING) {
                isMyManualClickPause = true;
            } else if (state == STATE_PAUSE) {
                isMyManualClickPause = false;
            }
        }
        // The parentheses make the listener check cover both cases: a start click after
        // completion, and a click on the replay text.
        if ((v.getId() == cn.jzvd.R.id.start && state == STATE_AUTO_COMPLETE || v.getId() == cn.jzvd.R.id.replay_text)
                && jzVideoListener != null) {
            jzVideoListener.onClickReplay();
        }
        // The parent still handles every click, including replay.
        super.onClick(v);
    }

    @Override
    protected void clickFullscreen() {
        if (jzVideoListener != null) {
            // Passes the current URL and position so the listener's own screen can continue from
            // there; the player's own fullscreen is never entered.
            jzVideoListener.onClickFullscreen(jzDataSource.getCurrentUrl().toString(), getCurrentPositionWhenPlaying());
        } else {
            super.clickFullscreen();
        }
    }

    @Override
    protected void clickBack() {
        if (jzVideoListener != null) {
            // Both back callbacks fire, in this order, and the parent's back handling is skipped.
            jzVideoListener.backClick();
            jzVideoListener.onBackClicked();
        } else {
            super.clickBack();
        }
    }

    @Override
    public void onStatePlaying() {
        // Each state hook calls the parent first, so the player's state and UI are already updated
        // when the listener hears of it.
        super.onStatePlaying();
        if (jzVideoListener != null) {
            jzVideoListener.onVideoPlaying();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (jzVideoListener != null) {
            jzVideoListener.onVideoFinished();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (jzVideoListener != null) {
            // Forwards the position on every progress tick.
            jzVideoListener.onCurrentPosiBack(position);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (jzVideoListener != null) {
            // Sends the seek bar's progress value on its own scale, not a time position.
            jzVideoListener.onSeekProgressEvent(seekBar.getProgress());
        }
    }

    /**
     * What the player reports. The next, speed, parts and screen-casting clicks belong to controls
     * this player's layout does not have.
     */
    public interface JzVideoListener {
        void nextClick();

        void speedClick();

        void selectPartsClick();

        void backClick();

        void throwingScreenClick();

        void onVideoPlaying();

        void onVideoFinished();

        void onClickReplay();

        /**
         * videoUrl is the data source's current URL as text; currentPosi is the playing position.
         */
        void onClickFullscreen(String videoUrl, long currentPosi);

        void onBackClicked();

        void onCurrentPosiBack(long currentPosi);

        void onSeekProgressEvent(int eventVal);
    }
}
