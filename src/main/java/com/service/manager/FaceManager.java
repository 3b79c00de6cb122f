/*
 * Builds the emoji list from an integer-array resource of code points and sets a bundled emoji
 * font on text views. The font loads on first use of the class, so AppBase.application must
 * already be set. init must run before emoji() returns anything.
 */
package com.service.manager;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.s360.servicelibiary.R;
import com.service.AppBase;
import com.service.bean.EmojiFace;

import java.util.ArrayList;

public class FaceManager {
    private static Typeface font = Typeface.createFromAsset(AppBase.application.getAssets(), "NotoColorEmoji.ttf");
    private static ArrayList<EmojiFace> emoji = new ArrayList<>();

    public static ArrayList<EmojiFace> emoji() {
        return new ArrayList<>(emoji);
    }

    public static void init() {
        Resources res = AppBase.application.getResources();
        int[] emojiCode = res.getIntArray(R.array.rc_emoji_code);

        emoji.clear();
        for (int code : emojiCode) {
            // toChars yields a surrogate pair for code points above U+FFFF, one char otherwise.
            emoji.add(new EmojiFace(code, new String(Character.toChars(code))));
        }
    }

    public static void setEmojiFaceFont(TextView tv) {
        tv.setTypeface(font);
    }
}
