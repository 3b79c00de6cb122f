/*
 * Home screen listing the stored mood types, with a title-bar button to add a type and row actions
 * to open a type's records or delete it. initView builds the title bar and then the list, and the
 * list setup creates the adapter before the first load, since getData writes into it. getData is
 * the only reload path. It runs on first show, after an add returns, after a confirmed delete, and
 * when the settings screen has cleared data. The fragment keeps only the last loaded list and the
 * item pending deletion.
 */
package com.example.modulebeautifulmood.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.applibrary.base.BaseFragment;
import com.example.applibrary.base.ConstantConfig;
import com.example.applibrary.dialog.MyDialogOneButton;
import com.example.applibrary.dialog.MyDialogTwoButton;
import com.example.applibrary.dialog.interfac.DialogOnClick;
import com.example.modulebeautifulmood.MyApplication;
import com.example.modulebeautifulmood.R;
import com.example.modulebeautifulmood.activity.AddMoodType;
import com.example.modulebeautifulmood.activity.ReadMoodRecord;
import com.example.modulebeautifulmood.adapter.MoodTypeAdapter;
import com.example.modulebeautifulmood.entity.MoodRecordInfo;
import com.example.modulebeautifulmood.entity.MoodTypeInfo;
import com.example.moduledb.DBManager;

import java.util.List;

public class HomePageFragment extends BaseFragment {
    //action_title
    LinearLayout action_title_bg;
    TextView action_title_text;
    TextView action_title_other;

    //页面主体结构
    RecyclerView fragment_homepage_rv;
    /**
     * Null until adapter() runs, and setUserVisibleHint checks it to tell whether the view exists
     * yet.
     */
    MoodTypeAdapter moodTypeAdapter;

    List<MoodTypeInfo> listMoodTypeInfo;
    /**
     * The item the reusable delete dialog acts on, set on every delete request before the dialog
     * is shown.
     */
    MoodTypeInfo deldectMoodTypeInfo;

    /**
     * Both dialogs are built lazily on first use and then reused.
     */
    MyDialogOneButton myDialogOneButton;
    MyDialogTwoButton myDialogTwoButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleInit(view);
        adapter(view);
    }

    /**
     * 添加心情成功刷新列表数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; any started activity returning 0x1011 reloads the list.
        if (resultCode == 0x1011) {
            getData();
        }
    }

    /**
     * 数据清除后刷新数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当Fragment显示时，才请求数据
        if (isVisibleToUser) {
            // SetFragment raises this flag after clearing. It is reset before reloading so one
            // clear causes one reload. Before its view is made, the fragment loads in initView.
            if (MyApplication.isClearCache && moodTypeAdapter != null) {
                MyApplication.isClearCache = false;
                getData();
            }
        }
    }

    private void titleInit(View root) {
        action_title_bg = root.findViewById(R.id.action_title_bg);
        action_title_text = root.findViewById(R.id.action_title_text);
        root.findViewById(R.id.action_title_goback).setVisibility(View.INVISIBLE);
        action_title_other = root.findViewById(R.id.action_title_other);
        action_title_other.setVisibility(View.VISIBLE);
        action_title_other.setText("添加");
        action_title_bg.setBackgroundColor(Color.parseColor(ConstantConfig.bgTitleBarDefaultColor));
        action_title_other.setTextColor(Color.parseColor(ConstantConfig.textTitleBarDefaultColor));
        action_title_text.setTextColor(Color.parseColor(ConstantConfig.textTitleBarDefaultColor));
        action_title_text.setText("我的心情");

        action_title_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoodType();
            }
        });
    }

    private void adapter(View root) {
        fragment_homepage_rv = root.findViewById(R.id.fragment_homepage_rv);
        fragment_homepage_rv.setLayoutManager(new LinearLayoutManager(getContext()));

        moodTypeAdapter = new MoodTypeAdapter(new MoodTypeAdapter.Operation() {
            @Override
            public void click(MoodTypeInfo moodTypeInfo) {
                goRecord(moodTypeInfo);
            }

            @Override
            public void delect(MoodTypeInfo moodTypeInfo) {
                delectDialog(moodTypeInfo);
            }
        });
        fragment_homepage_rv.setAdapter(moodTypeAdapter);

        getData();
    }

    //获取数据
    private void getData() {
        // Reads every stored mood type. If none exist, it seeds three defaults with type ids 1, 2
        // and 3 and calls itself once to reload them. That inner call sets listMoodTypeInfo and
        // the adapter, and the outer call then passes the same list to the adapter again.
        listMoodTypeInfo = DBManager.getDbManager().getBaseEntitys(MoodTypeInfo.class);

        if (listMoodTypeInfo.size() == 0) {
            // MyApplication.images must hold at least three entries, or the loop throws when
            // indexing it.
            int[] images = MyApplication.images;
            String[] mooodNameArr = {"开心", "复杂", "低落"};
            for (int i = 0; i < 3; i++) {
                MoodTypeInfo moodTypeInfo = new MoodTypeInfo();
                moodTypeInfo.setName(mooodNameArr[i]);
                moodTypeInfo.setImage(images[i]);
                moodTypeInfo.setTypeId(i + 1);
                DBManager.getDbManager().addBaseEntity(MoodTypeInfo.class, moodTypeInfo);
            }
            getData();
        }

        moodTypeAdapter.setDataList(listMoodTypeInfo);
    }

    //跳转添加
    private void addMoodType(){
        startActivityForResult(new Intent(getContext(), AddMoodType.class), 0x1010);
    }

    //查看记录
    private void goRecord(MoodTypeInfo moodTypeInfo) {
        Intent intent = new Intent(getContext(), ReadMoodRecord.class);
        Bundle bundle = new Bundle();
        // The receiving screen must read the type back under this exact key.
        bundle.putSerializable("MoodTypeInfo", moodTypeInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //删除确定取消
    private void delectDialog(MoodTypeInfo moodTypeInfo) {
        // Ids below 4 match the seeded defaults, which are refused here with the one-button
        // notice, and its callback does nothing. For example, deleting the type with id 2 shows
        // the notice, while id 5 goes to the confirm dialog.
        if (moodTypeInfo.getTypeId() < 4) {
            if (null == myDialogOneButton) {
                myDialogOneButton = new MyDialogOneButton(getContext(), "亲！我是锁定的不能删除哦！", new DialogOnClick() {
                    @Override
                    public void operate() {

                    }
                });
            }
            myDialogOneButton.show();
        } else {
            deldectMoodTypeInfo = moodTypeInfo;
            if (null == myDialogTwoButton) {
                // The callback is created only once, so it reads deldectMoodTypeInfo instead of
                // the parameter. Capturing the parameter would make every later confirm act on the
                // first item ever chosen.
                myDialogTwoButton = new MyDialogTwoButton(getContext(), "亲！您要删除该组心情吗？包含所有记录哦！", new DialogOnClick() {
                    @Override
                    public void operate() {
                        // The type row is removed by name and its records by type id, passed as
                        // text. Records are touched only if the type delete reports success.
                        // Otherwise nothing changes and no message appears.
                        if (DBManager.getDbManager().delectBaseEntity(MoodTypeInfo.class, "name", deldectMoodTypeInfo.getName())) {
                            DBManager.getDbManager().delectBaseEntity(MoodRecordInfo.class, "typeId", deldectMoodTypeInfo.getTypeId() + "");
                            toast("亲！已删除成功！");
                            getData();
                        }
                    }
                });
            }
            myDialogTwoButton.show();
        }
    }
}
