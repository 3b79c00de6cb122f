/*
 * Splits the emoji list from FaceManager into pages for a swipeable ViewPager with a page
 * indicator, and turns taps on page cells into edits of the chat text field. control() must run
 * after the fragment's view exists, because it looks up the pager, indicator and input there, and
 * the shared faceClick listener then uses that input. Each page holds exactly 21 cells: up to 20
 * emoji, blank filler cells, and a delete cell last.
 */
package com.service.controller;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.s360.servicelibiary.R;
import com.service.bean.DeleteFace;
import com.service.bean.EmojiFace;
import com.service.bean.EmptypFace;
import com.service.manager.FaceManager;
import com.service.ui.ChatConversationFragment;
import com.service.ui.adapter.FacePagerAdapter;
import com.service.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FaceController {

    private ChatConversationFragment fgm;
    private ViewPager faceViewPager;
    private CirclePageIndicator indicator;
    private EditText txtInput;

    public FaceController(ChatConversationFragment fgm) {
        this.fgm = fgm;
    }

    public void control() {
        View view = fgm.getView();
        faceViewPager = (ViewPager) view.findViewById(R.id.faceViewPager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        txtInput = (EditText) view.findViewById(R.id.txtInput);

        ArrayList<EmojiFace> emoji = FaceManager.emoji();
        List<ArrayList<EmojiFace>> pages = new ArrayList<>();
        // Float division rounds the page count up: 45 emoji give ceil(2.25) = 3 pages, and an
        // empty emoji list gives 0 pages, so the pager is left empty.
        int pageCount = (int) Math.ceil(emoji.size() / 20f);
        for (int i = 0; i < pageCount; i++) {
            ArrayList<EmojiFace> list = new ArrayList<>(21);
            int max = Math.min(20 * i + 20, emoji.size());
            for (int j = 20 * i; j < max; j++) {
                list.add(emoji.get(j));
            }
            // Padding keeps the delete cell in the same slot on every page; with 45 emoji the
            // third page gets 5 emoji, 15 blanks, then delete.
            if (list.size() < 20) {
                for (int j = list.size(); j < 20; j++) {
                    list.add(new EmptypFace());
                }
            }
            list.add(new DeleteFace());
            pages.add(list);
        }

        faceViewPager.setAdapter(new FacePagerAdapter(pages, fgm.getActivity().getLayoutInflater(),faceClick));
        indicator.setViewPager(faceViewPager);
    }

    private View.OnClickListener faceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // DeleteFace and EmptypFace are added to EmojiFace lists, so they are EmojiFace
            // subtypes; they must be tested before EmojiFace or the generic branch would catch
            // them and append their text.
            if (tag instanceof DeleteFace) {
                sendDelKeyEvent(txtInput);
            } else if (tag instanceof EmptypFace) {
                // empty slot, nothing to insert
            } else if (tag instanceof EmojiFace) {
                txtInput.append(((EmojiFace) tag).txt);
            }
        }
    };

    private void sendDelKeyEvent(View tv) {
        // Sends a synthetic DEL key-down to the field, so the editor handles it as a backspace
        // press from the keyboard.
        tv.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6));
    }
}
