/*
 * An AlertDialog that shows msg, with one positive button that calls the given DialogOnClick. The
 * dialog closes after the tap, as AlertDialog buttons do.
 */
package com.example.applibrary.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.applibrary.dialog.interfac.DialogOnClick;

/**
 * A message with one button (确定) that runs operate().
 */
public class MyDialogOneButton extends AlertDialog {

    public MyDialogOneButton(Context context, String msg, final DialogOnClick dialogOnClick) {
        super(context);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogOnClick.operate();
            }
        });
    }
}
