/*
 * Builds the settings page from fragment_myset. initView finds the title text and the two optional
 * items, hides the title bar's back and other buttons, and sends clear-cache taps to clearcache,
 * which does nothing here until a subclass overrides it. The protected setters let subclasses set
 * the title and show or hide the items. They work only after initView has run, since the fields
 * are null before that.
 */
package com.example.moduleset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.applibrary.base.BaseFragment;
import com.example.modulebeautifulmood.R;

/**
 * The settings page: a title, a history item, a system-settings item and a clear-cache item that
 * runs clearcache().
 */
public class MySetModuleFragment extends BaseFragment {

    TextView action_title_text;
    View myset_history, myset_system_settings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myset;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        action_title_text = view.findViewById(R.id.action_title_text);
        // INVISIBLE keeps the space of these buttons, unlike GONE, so the title stays where the
        // layout put it.
        view.findViewById(R.id.action_title_goback).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.action_title_other).setVisibility(View.INVISIBLE);
        myset_history = view.findViewById(R.id.myset_history);
        myset_system_settings = view.findViewById(R.id.myset_system_settings);
        view.findViewById(R.id.myset_clearcache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearcache();
            }
        });
    }

    protected void setTitle(String title) {
        action_title_text.setText(title);
    }

    protected void isShowHistory(boolean b) {
        myset_history.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    protected void isShowSystemSettings(boolean b) {
        myset_system_settings.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    protected void clearcache() {
    }
}
