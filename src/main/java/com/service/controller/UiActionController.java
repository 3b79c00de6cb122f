/*
 * Drives the chat input bar: switching between text entry, a hold-to-talk voice button and an
 * emoji panel, keeping the soft keyboard, panel height and message list scroll in step, and
 * swapping the send and picture buttons as text appears. control() must run once the fragment's
 * view exists; it looks up every widget and attaches the listeners, which then share those fields.
 * Typing state goes to the fragment as begin and finish messages, and voice recordings pass from
 * AudioRecordTextView through AudioRecordManager to the fragment as a file path with its duration.
 * onDestory releases the recorder.
 */
package com.service.controller;

import android.Manifest;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s360.servicelibiary.R;
import com.service.AppBase;
import com.service.manager.AudioRecordManager;
import com.service.ui.ChatConversationFragment;
import com.service.widget.AudioRecordTextView;
import com.service.widget.KeepHeightView;
import com.service.widget.KeyboardControlLayout;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class UiActionController {

    private ChatConversationFragment fgm;
    private ImageView voice, keyboard1, face, keyboard2, picture, releaseCancel;
    private AudioRecordTextView voiceInput;
    private TextView send;
    private View touchDismissView;
    private InputMethodManager im;
    private KeyboardControlLayout keyboardLayout;
    private EditText txtInput;
    private KeepHeightView faceLayout;
    private LinearLayout voiceRecord, voiceDBLayout;
    private FrameLayout voiceRecordLayout;

    public UiActionController(ChatConversationFragment fgm) {
        this.fgm = fgm;
    }

    public void control() {
        im = (InputMethodManager) fgm.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = fgm.getView();
        voice = (ImageView) view.findViewById(R.id.voice);
        keyboard1 = (ImageView) view.findViewById(R.id.keyboard1);
        face = (ImageView) view.findViewById(R.id.face);
        keyboard2 = (ImageView) view.findViewById(R.id.keyboard2);
        picture = (ImageView) view.findViewById(R.id.picture);
        voiceInput = (AudioRecordTextView) view.findViewById(R.id.voiceInput);
        touchDismissView = view.findViewById(R.id.touchDismissView);
        send = (TextView) view.findViewById(R.id.send);
        keyboardLayout = (KeyboardControlLayout) view.findViewById(R.id.keyboardLayout);
        txtInput = (EditText) view.findViewById(R.id.txtInput);
        faceLayout = (KeepHeightView) view.findViewById(R.id.faceLayout);
        releaseCancel = (ImageView) view.findViewById(R.id.releaseCancel);
        voiceRecord = (LinearLayout) view.findViewById(R.id.voiceRecord);
        voiceRecordLayout = (FrameLayout) view.findViewById(R.id.voiceRecordLayout);
        voiceDBLayout = (LinearLayout) view.findViewById(R.id.voiceDBLayout);

        //set click listeners
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVoiiceInputVisible(true, true);
            }
        });
        keyboard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVoiiceInputVisible(false, true);
            }
        });
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFaceInputVisible(true);
            }
        });
        keyboard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFaceInputVisible(false);
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgm.selectImage();
            }
        });
        // The voice button reports press, cancel-zone changes and release through
        // recordAudioListener.
        voiceInput.listener = recordAudioListener;
        touchDismissView.setOnTouchListener(touchDismisskeyboard);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgm.sendTxtMessage(txtInput.getText().toString());
                // Clearing the field fires afterTextChanged with empty text, which swaps the
                // picture button back and sends a typing-finish message.
                txtInput.setText("");
            }
        });

        keyboardLayout.softKeyboardListener = (new KeyboardControlLayout.SoftKeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // The emoji panel takes the keyboard's height so the two occupy the same space
                // when the user switches between them.
                faceLayout.setHeight(keyboardHeight);
                if (faceLayout.getVisibility() == View.VISIBLE) {//if current is facelayout, lock current UI
                    // The keyboard opened over a visible emoji panel, so the layout lock is set
                    // and the icons return to the face state, since the keyboard is now the active
                    // input.
                    keyboardLayout.lockLayout = true;
                    face.setVisibility(View.VISIBLE);
                    keyboard2.setVisibility(View.GONE);
                } else {
                    // Otherwise the message list scrolls up by the keyboard height so its bottom
                    // stays visible above the keyboard.
                    fgm.recyclerView.smoothScrollBy(0, keyboardHeight);
                }
            }

            @Override
            public void onKeyboardDismiss() {
                keyboardLayout.lockLayout = false;
                // A visible face icon means the panel is not the chosen input, so a panel left
                // over from the keyboard is hidden; when keyboard2 shows instead, the user
                // switched to the panel and it stays.
                if (face.getVisibility() == View.VISIBLE && faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                }
                // Closing the keyboard also ends the typing state reported to the peer.
                fgm.sendTypeFinishMessage();
            }
        });

        txtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checks against the current visibility make the swap happen only on the
                // change between empty and non-empty text, not on every keystroke.
                if (s.length() > 0 && send.getVisibility() != View.VISIBLE) {
                    send.setVisibility(View.VISIBLE);
                    // Bringing the now visible button to the front of its parent keeps it drawn on
                    // top and first to receive touches where views overlap.
                    send.getParent().bringChildToFront(send);
                    picture.setVisibility(View.INVISIBLE);
                } else if (s.length() == 0 && send.getVisibility() == View.VISIBLE) {
                    send.setVisibility(View.INVISIBLE);
                    picture.setVisibility(View.VISIBLE);
                    picture.getParent().bringChildToFront(picture);
                }
                if (s.length() == 0) {
                    fgm.sendTypeFinishMessage();
                } else if (System.currentTimeMillis() - lastTypeBeginTime > 1500) {
                    fgm.sendTypeBeginMessage();
                    lastTypeBeginTime = System.currentTimeMillis();
                }
            }
        });
    }

    public void onDestory() {
        arm.onDestory();
    }

    /**
     * Time of the last typing-begin message, used by the throttle in afterTextChanged.
     */
    private long lastTypeBeginTime = 0;

    private AudioRecordManager arm = new AudioRecordManager();
    /**
     * Taken just before recording starts and used to measure the clip's length on success.
     */
    private long startTime;

    private boolean hasVoicePermissions() {
        try {
            return EasyPermissions.hasPermissions(AppBase.application, Manifest.permission.RECORD_AUDIO);
        } catch (Throwable t) {

        }
        // If the permission check itself throws, the method falls through to here and reports the
        // permission as granted.
        return true;
    }

    private AudioRecordManager.AudioRecordListener audioRecordListener = new AudioRecordManager.AudioRecordListener() {
        @Override
        public void onSuccess(File outputFile) {
            long time = System.currentTimeMillis() - startTime;
            // Clips under one second are discarded and their file deleted: a 0.8 s press shows the
            // too-short toast and sends nothing.
            if (time < 1000) {
                Toast.makeText(AppBase.application, "录音时间太短了", Toast.LENGTH_LONG).show();
                outputFile.delete();
            } else {
                Log.i("clyde", "record success " + outputFile.getAbsolutePath() + "   exists " + outputFile.exists());
                // The path goes to the fragment only if the file is actually on disk.
                if (outputFile.exists()) {
                    fgm.sendVoiceMessage(outputFile.getAbsolutePath(), time);
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(AppBase.application, "录音时间太短了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onVoiceDBChange(int db) {
            int childCount = voiceDBLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Level bars light from the last child backwards: with 5 children and db 2,
                // reversal runs 4, 3, 2, 1, 0, so the last three children show and the first two
                // stay INVISIBLE, keeping their space.
                int reversal = childCount - i - 1;
                View child = voiceDBLayout.getChildAt(i);
                if (reversal <= db) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    };
    private AudioRecordTextView.AudioRecordActionListener recordAudioListener = new AudioRecordTextView.AudioRecordActionListener() {
        @Override
        public Boolean onBeginRecord() {
            // Returns false when the microphone permission is missing, after asking the fragment
            // to request it; the result goes back to AudioRecordTextView.
            Boolean success = true;
            if (hasVoicePermissions()) {
                voiceRecordLayout.setVisibility(View.VISIBLE);
                releaseCancel.setVisibility(View.GONE);
                voiceRecord.setVisibility(View.VISIBLE);
                // The listener is attached before startRecord so callbacks for this recording
                // reach this controller, and startTime is taken just before recording begins.
                arm.listener = audioRecordListener;
                startTime = System.currentTimeMillis();
                arm.startRecord();
            } else {
                success = false;
                fgm.requestAudioRecordPermission();
            }
            return success;
        }

        @Override
        public void onEndRecord(boolean cancel) {
            // The recording overlay closes on release in both cases; whether the clip is discarded
            // or finished is left to AudioRecordManager's cancel and stop.
            voiceRecordLayout.setVisibility(visible(false));
            if (cancel) {
                arm.cancelRecord();
            } else {
                arm.stopRecord();
            }
        }

        @Override
        public void onReleaseCancel(boolean cancel) {
            Log.i("clyde", "onReleaseCancel -> " + cancel);
            // The flag says whether releasing now would cancel, and the cancel image and recording
            // indicator swap to match.
            releaseCancel.setVisibility(visible(cancel));
            voiceRecord.setVisibility(visible(!cancel));
        }
    };

    private View.OnTouchListener touchDismisskeyboard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View p, MotionEvent event) {
            // Only ACTION_DOWN acts, so one touch hides the keyboard and emoji panel once rather
            // than on every move event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (keyboardLayout.isSoftKeyboardShow) {
                    im.hideSoftInputFromWindow(txtInput.getWindowToken(), 0);
                }

                if (faceLayout.getVisibility() == View.VISIBLE) {
                    face.setVisibility(View.VISIBLE);
                    keyboard2.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.GONE);
                }
            }
            // Returning false leaves the touch unconsumed, so the touched view's own handling
            // still runs.
            return false;
        }
    };

    private void changeVoiiceInputVisible(boolean changeToVoice, boolean changeKeyboard) {

        voice.setVisibility(visible(!changeToVoice));
        keyboard1.setVisibility(visible(changeToVoice));
        txtInput.setVisibility(visible(!changeToVoice));
        voiceInput.setVisibility(visible(changeToVoice));

        // changeKeyboard is false when called from changeFaceInputVisible, which does its own
        // keyboard handling; this also keeps the two methods from calling each other in a loop.
        if (changeKeyboard) {
            if (changeToVoice) {
                im.hideSoftInputFromWindow(txtInput.getWindowToken(), 0);
            } else {
                txtInput.requestFocus();
                im.showSoftInput(txtInput, 0);
            }

            // changeFaceInputVisible(false) only resets icons, focus and keyboard and never hides
            // the panel, so the panel is hidden explicitly afterwards.
            if (changeToVoice && faceLayout.getVisibility() == View.VISIBLE) {
                changeFaceInputVisible(false);
                faceLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hidden views use GONE, so they give up their layout space instead of only turning invisible.
     */
    private int visible(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    private void changeFaceInputVisible(boolean changeToFace) {

        // Opening the panel from voice mode first restores the text field, without keyboard
        // changes, since the keyboard is hidden at the end of this method.
        if (changeToFace && voiceInput.getVisibility() == View.VISIBLE) {
            changeVoiiceInputVisible(false, false);
        }

        // The lock is set while the keyboard is still up, before it is hidden at the end of this
        // method.
        if (changeToFace && keyboardLayout.isSoftKeyboardShow) {
            keyboardLayout.lockLayout = true;
        }

        if (changeToFace) {
            faceLayout.setVisibility(visible(changeToFace));
            // With the layout full and not locked, the list is scrolled by the keyboard height,
            // posted 100 ms later rather than during this visibility change.
            if (keyboardLayout.isFullStatus() && !keyboardLayout.lockLayout) {
                keyboardLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fgm.recyclerView.smoothScrollBy(0, keyboardLayout.keyboardHeight);
                    }
                }, 100);
            }
        }

        keyboard2.setVisibility(visible(changeToFace));
        face.setVisibility(visible(!changeToFace));

        // Leaving the panel returns focus to the text field and reopens the keyboard; this branch
        // never changes the panel's own visibility.
        if (changeToFace) {
            im.hideSoftInputFromWindow(txtInput.getWindowToken(), 0);
        } else {
            txtInput.requestFocus();
            im.showSoftInput(txtInput, 0);
        }
    }
}
