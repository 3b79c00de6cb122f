/*
 * Shows two kinds of dialog on an Activity. One is a confirm prompt whose buttons both close it,
 * with only the ok button running the given callback. The other is a full-screen loading view that
 * is returned to the caller, which must dismiss it because it cannot be cancelled.
 */
package com.service.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.s360.servicelibiary.R;

public class DialogUtils {
    public static void showSimpleDialog(final Activity context, String content, final Runnable confirm) {
        View view = LayoutInflater.from(context).inflate(R.layout.ss_layout_simple_dialog, null, false);
        TextView cotent = (TextView) view.findViewById(R.id.content);
        cotent.setText(content);
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside does not close the prompt, so it ends only through its buttons or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the callback runs; confirm must be non-null for
                // the ok button to work.
                if (v.getId() == R.id.ok) {
                    confirm.run();
                }
            }
        };
        view.findViewById(R.id.cancel).setOnClickListener(click);
        view.findViewById(R.id.ok).setOnClickListener(click);
    }

    public static Dialog showLoadingDialog(Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.layout_simple_loading, null);
        Dialog dialog = new Dialog(context, R.style.dialog_full_screen);
        dialog.setContentView(view);
        // Back key and outside touches are both ignored while loading is shown.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
