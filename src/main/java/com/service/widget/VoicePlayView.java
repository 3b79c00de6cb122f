/*
 * An ImageView that animates its AnimationDrawable while AudioPlayManager plays a voice clip, and
 * rewinds it to the first frame when playback stops or completes. playVoice acts as a toggle, and
 * the view registers itself as the manager's listener for the path it starts.
 */
package com.service.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.service.manager.AudioPlayManager;

public class VoicePlayView extends ImageView implements AudioPlayManager.AudioPlayListener {
    public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VoicePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoicePlayView(Context context) {
        super(context);
    }

    public void playVoice(String path, AudioPlayManager audioPlayManager){
        // Tapping the clip that is already playing stops both the animation and the manager
        // instead of restarting playback.
        if (audioPlayManager.isPlaying(path)){
            reset();
            audioPlayManager.reset();
        }else {
            audioPlayManager.playAudio(path, this);
        }
    }

    public void reset(){
        // The drawable must be an AnimationDrawable or null, since any other drawable fails the
        // cast.
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();
        if (drawable != null) {
            drawable.stop();
            drawable.selectDrawable(0);
        }
    }

    @Override
    public void onStart(String path) {
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();
        if (drawable != null)
            drawable.start();
    }

    @Override
    public void onStop(String path) {
        reset();
    }

    @Override
    public void onComplete(String path) {
        reset();
    }
}
