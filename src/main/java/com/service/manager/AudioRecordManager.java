/*
 * Records a mono AMR-NB voice clip from the microphone into a new file in the app cache directory
 * and reports the outcome to an AudioRecordListener. startRecord takes transient audio focus,
 * configures and starts the single MediaRecorder, and schedules two main-thread messages. One is a
 * level update every 150 ms and the other a stop after MAX_RECORD_TIME. stopRecord and
 * cancelRecord both remove those messages and stop the recorder, but only stopRecord reports
 * onSuccess or onError. onDestory frees the recorder, and the instance cannot record after it.
 */
package com.service.manager;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.service.AppBase;

import java.io.File;

/**
 * Desc:音频录制
 */
public class AudioRecordManager implements Handler.Callback {

    /**
     * Message codes read by handleMessage, one for level polling and one for the recording time
     * limit.
     */
    private static final int UPDATE_VOICE_DB = 10;
    private static final int RECORD_TIME_OUT = 11;

    /**
     * 60,000 ms, so a recording that reaches one minute is finished by stopRecord through the
     * handler.
     */
    private static final long MAX_RECORD_TIME = 60 * 1000;

    /**
     * Read on each level update and at stop, and every use checks it for null, so it may be left
     * unset.
     */
    public AudioRecordListener listener;

    /**
     * Bound to the main looper, so level updates and the timed stopRecord run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private AudioManager audioManager;
    private MediaRecorder mediaRecorder;
    private long audioRecTime;
    private File audioFile;

    public AudioRecordManager() {
        audioManager = (AudioManager) AppBase.application.getSystemService(Context.AUDIO_SERVICE);
        mediaRecorder = new MediaRecorder();
    }

    /**
     * 开始录制
     */
    public void startRecord() {
        try {
            muteAudioFocus(true);

            audioManager.setMode(AudioManager.MODE_NORMAL);
            Context context = AppBase.application;

            try {
                // 8000 Hz is the rate AMR-NB encodes at. The bit rate comes from an integer
                // resource found by name, and if it is missing the lookup throws, leaving only the
                // sample rate set.
                mediaRecorder.setAudioSamplingRate(8000);
                Resources resources = context.getResources();
                int bpsNb = resources.getInteger(resources.getIdentifier("rc_audio_encoding_bit_rate", "integer", context.getPackageName()));
                mediaRecorder.setAudioEncodingBitRate(bpsNb);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The name includes the current time in milliseconds, so recordings started in
            // different milliseconds get separate files.
            audioFile = new File(context.getCacheDir(), "voice-" + System.currentTimeMillis() + ".voice");
            // MediaRecorder needs the audio source set before the output format, and the format
            // before the encoder and output file, all before prepare.
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // elapsedRealtime is unaffected by wall-clock changes, which keeps the one-second
            // check in stopRecord reliable.
            audioRecTime = SystemClock.elapsedRealtime();

            // If any setup step throws, these messages are never posted and the failure is only
            // logged.
            handler.sendEmptyMessageDelayed(RECORD_TIME_OUT, MAX_RECORD_TIME);
            handler.sendEmptyMessageDelayed(UPDATE_VOICE_DB, 150);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 取消录制
     */
    public void cancelRecord() {
        try {
            // Cancel stops polling and the timeout, gives focus back and stops the recorder, but
            // sends no callback.
            removeHandlerAction();
            muteAudioFocus(false);
            mediaRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束录制
     */
    public void stopRecord() {
        // Messages are removed first so that a pending timeout cannot run stopRecord a second
        // time.
        removeHandlerAction();

        try {
            muteAudioFocus(false);
            mediaRecorder.stop();
        } catch (Exception e) {
            // stop() throws when startRecord failed to set up or start the recorder, or nothing
            // was recorded: the file holds no clip, so the listener hears onError.
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
            return;
        }

        // For example, a stop 800 ms after start gives onError, and one after 1500 ms gives
        // onSuccess with audioFile.
        long timeDelta = SystemClock.elapsedRealtime() - audioRecTime;

        if (listener != null) {

            // a recording shorter than one second counts as failed
            if (timeDelta < 1000) {
                listener.onError();
            } else {
                listener.onSuccess(audioFile);
            }
        }
    }

    private void removeHandlerAction() {
        handler.removeMessages(UPDATE_VOICE_DB);
        handler.removeMessages(RECORD_TIME_OUT);
    }

    /**
     * 销毁
     */
    public void onDestory() {
        try {
            // Errors during teardown are ignored, and no new recorder is created afterwards.
            mediaRecorder.reset();
            mediaRecorder.release();
            removeHandlerAction();
        } catch (Exception e) {
        }
    }

    /**
     * 更新 db
     */
    private void updateVoiceDB() {
        if (listener != null) {
            // getMaxAmplitude returns at most 32767 and is divided by 600, then by 5, in integer
            // steps. For example 20000 gives 33 and then 6, the top value is 10, and quiet input
            // gives 0.
            int ratio = mediaRecorder.getMaxAmplitude() / 600;
            listener.onVoiceDBChange(ratio / 5);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_VOICE_DB:

                updateVoiceDB();
                // Re-posting after each update keeps polling every 150 ms until
                // removeHandlerAction clears it.
                handler.sendEmptyMessageDelayed(UPDATE_VOICE_DB, 150);
                return true;

            case RECORD_TIME_OUT:

                // Reaching the limit ends the clip like a user stop, so a one-minute recording is
                // delivered through onSuccess.
                stopRecord();
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Focus changes are ignored; this listener exists only so focus can be requested and
     * abandoned.
     */
    private AudioManager.OnAudioFocusChangeListener aFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private void muteAudioFocus(Boolean bMute) {
        if (bMute == true) {
            audioManager.requestAudioFocus(aFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(aFocusChangeListener);
        }
    }

    /**
     * onVoiceDBChange receives the scaled level from updateVoiceDB, from 0 to 10, not a decibel
     * figure.
     */
    public interface AudioRecordListener {

        void onVoiceDBChange(int db);

        void onError();

        void onSuccess(File file);

    }

}
