/*
 * Plays one local audio file at a time through a single MediaPlayer and reports progress to an
 * AudioPlayListener. playAudio stops any clip in progress, telling its listener onStop, takes
 * transient audio focus and starts the new file. Completion, player errors, unreadable files and
 * permanent focus loss all end in reset, which clears the player, returns focus and forgets the
 * path and listener. isPlaying and the focus callback read playingPath and playListener. After
 * release the player is freed, so no other method may be called.
 */
package com.service.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.service.AppBase;

import java.io.FileInputStream;

/**
 * Desc:音频播放
 */
public class AudioPlayManager {

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AudioManager audioManager = (AudioManager) AppBase.application.getSystemService(Context.AUDIO_SERVICE);

    private String playingPath;
    private AudioPlayListener playListener;

    /**
     * 是否正在播放该地址的音频
     */
    public boolean isPlaying(String path) {
        // A finished or reset clip returns false even for the same path, because the player itself
        // must also report that it is running.
        return (playingPath != null && playingPath.equals(path) && mediaPlayer.isPlaying());
    }

    /**
     * 播放音频
     */
    public void playAudio(final String path, final AudioPlayListener listener) {
        // The previous path and listener are read before reset clears them, so the caller of the
        // interrupted clip still receives onStop.
        final String oUri = playingPath;
        final AudioPlayListener oListener = playListener;

        if (oUri != null && oListener != null)
            oListener.onStop(oUri);

        reset();
        muteAudioFocus(true);
        playListener = listener;
        playingPath = path;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // onComplete is sent to the listener of this call before reset clears the state.
                listener.onComplete(path);
                AudioPlayManager.this.reset();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onStop(path);
                AudioPlayManager.this.reset();
                // Returning true marks the error as handled, so MediaPlayer does not also invoke
                // the completion callback.
                return true;
            }
        });

        // The descriptor may be closed once setDataSource returns, so try-with-resources closes it
        // before playback begins.
        try (FileInputStream fis = new FileInputStream(path)) {
            mediaPlayer.setDataSource(fis.getFD());
        } catch (Exception e) {
            // a clip that cannot be read does not play
            listener.onStop(path);
            reset();
            return;
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.prepare();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
        // Volume is set to full on both the left and right channels.
        mediaPlayer.setVolume(1f, 1f);
        listener.onStart(path);
    }

    /**
     * 销毁
     */
    public void release() {
        reset();
        mediaPlayer.release();
    }

    /**
     * 重置所有状态
     */
    public void reset() {
        resetMediaPlayer();
        resetAudioManager();
        playListener = null;
        playingPath = null;
    }

    private void muteAudioFocus(boolean bMute) {
        // true requests transient focus on the music stream, and false abandons it.
        if (bMute == true) {
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    private void resetAudioManager() {
        // Every reset restores normal mode and abandons focus, even when no focus was held.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        muteAudioFocus(false);
    }

    private void resetMediaPlayer() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        // Clearing the callbacks after reset stops events from the old clip reaching the listeners
        // of the next one.
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Only a permanent loss is handled, while transient losses and regained focus are
                // ignored; the listener then gets onComplete rather than onStop.
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioManager.abandonAudioFocus(this);
                    String uri = playingPath;
                    AudioPlayListener listener = playListener;
                    if (listener != null && uri != null)
                        listener.onComplete(uri);
                    reset();
                    break;
            }
        }
    };

    /**
     * Each callback receives the path that was passed to playAudio.
     */
    public interface AudioPlayListener {
        void onStart(String path);
        void onStop(String path);
        void onComplete(String path);
    }

}
