package com.example.applibrary.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.applibrary.dialog.interfac.DialogOnClick;

/**
 * A message with 确定, which runs operate(), and 取消, which only closes.
 */
public class MyDialogTwoButton extends AlertDialog {

    public MyDialogTwoButton(Context context, String msg, final DialogOnClick dialogOnClick) {
        super(context);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOnClick.operate();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
