/*
 * An EditText that passes itself to FaceManager.setEmojiFaceFont right after construction. Each of
 * the four constructors makes this call, so it applies whether the view is built in code or
 * inflated from XML with any style arguments.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.service.manager.FaceManager;

public class EmojiEditText extends EditText {
    public EmojiEditText(Context context) {
        super(context);
        FaceManager.setEmojiFaceFont(this);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FaceManager.setEmojiFaceFont(this);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FaceManager.setEmojiFaceFont(this);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FaceManager.setEmojiFaceFont(this);
    }
}
