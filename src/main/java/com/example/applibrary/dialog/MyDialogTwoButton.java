package com.example.applibrary.dialog;

import android.content.DialogInterface;
import android.content.Context;

import com.example.applibrary.dialog.interfac.DialogOnClick;

/**
 * A message with 确定, which runs operate(), and 取消, which only closes.
 */
public class MyDialogTwoButton extends MyDialogOneButton {

    public MyDialogTwoButton(Context context, String msg, DialogOnClick dialogOnClick) {
        super(context, msg, dialogOnClick);
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
