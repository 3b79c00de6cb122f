/*
 * Pages through one mood type's records, one page per day, in a ViewPager. getData loads the
 * type's records newest first, groups consecutive records that share a day into RecordDataInfo
 * pages, and wraps them with a blank page at each end that shows only an end-of-list hint. Each
 * day page lists its records in a RecyclerView. Tapping a record, or the title-bar entry button,
 * opens AddMoodRecord, and a 0x1011 result from it reloads the pages while keeping the current
 * position.
 */
package com.example.modulebeautifulmood.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.applibrary.base.BaseActivity;
import com.example.applibrary.utils.DateUtils;
import com.example.modulebeautifulmood.R;
import com.example.modulebeautifulmood.adapter.ReadMoodItemAdapter;
import com.example.modulebeautifulmood.entity.MoodRecordInfo;
import com.example.modulebeautifulmood.entity.MoodTypeInfo;
import com.example.modulebeautifulmood.entity.RecordDataInfo;
import com.example.moduledb.DBManager;
import com.example.moduleviewpage.RotateYTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadMoodRecord extends MoodActivity {


    ViewPager readmoodrecord_vp;

    /**
     * Backing list for the pager; getData clears and refills it in place, so the existing adapter
     * keeps reading the same list.
     */
    List<RecordDataInfo> listRecordDataInfo = new ArrayList<>();

    PagerAdapter pagerAdapter;

    MoodTypeInfo moodTypeInfo;
    /**
     * 默认显示第二个
     */
    int showPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_readmoodrecord;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        isShowGoback(true);
        isShowOther(true);
        setOther("录入");

        readmoodrecord_vp = findViewById(R.id.readmoodrecord_vp);
        intentData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the result code is checked: AddMoodRecord sets 0x1011 after a save, while leaving
        // it with back finishes without a result and skips the reload. The current page is
        // remembered so getData can return to it.
        if (resultCode == 0x1011) {
            // 刷新数据
            showPage = readmoodrecord_vp.getCurrentItem();
            getData();
        }

    }

    /**
     * 添加录入
     */
    @Override
    protected void other() {
        goAddRecord(0,null );
    }

    private void vp() {
        // The page margin is 40 px, and up to three pages are kept built on each side of the
        // current one.
        readmoodrecord_vp.setPageMargin(40);
        // 设置左右可以显示的页面
        readmoodrecord_vp.setOffscreenPageLimit(3);
        // 加载数据
        readmoodrecord_vp.setAdapter(pagerAdapter =new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(ReadMoodRecord.this).inflate(R.layout.item_readmood, null);
                LinearLayout  item_readmood_bg = view.findViewById(R.id.item_readmood_bg);
                TextView  item_readmood_date =  view.findViewById(R.id.item_readmood_date);
                TextView  item_readmood_hint = view.findViewById(R.id.item_readmood_hint);

                RecyclerView  item_readmood_rv =  view.findViewById(R.id.item_readmood_rv);

                List<MoodRecordInfo> listMoodRecordInfo = listRecordDataInfo.get(position).getListMoodRecordInfo();

                // The first and last positions are always the padding pages added in getData, so
                // they show only the left or right end hint, each with its own background.
                if (position == 0 || position == listRecordDataInfo.size()-1) {
                    item_readmood_hint.setVisibility(View.VISIBLE);
                    item_readmood_date.setVisibility(View.GONE);
                    item_readmood_rv.setVisibility(View.GONE);
                    item_readmood_hint.setText(position == 0 ?  "亲！左边没有啦 →" : "← 亲！右边没有啦");
                    item_readmood_hint.setTextColor(Color.parseColor( position == 0 ? "#D200D2" : "#FF4500"));
                    item_readmood_bg.setBackgroundResource(position == 0 ? R.mipmap.mood_record_one : R.mipmap.mood_record_last);
                } else {
                    item_readmood_bg.setBackgroundResource(R.mipmap.mood_record_bg);
                   // A day page with no records only happens when the type has no records at all,
                   // because getData then adds one empty page between the padding.
                   if (listMoodRecordInfo == null || listMoodRecordInfo.size() <= 0) {
                       item_readmood_hint.setVisibility(View.VISIBLE);
                       item_readmood_date.setVisibility(View.GONE);
                       item_readmood_rv.setVisibility(View.GONE);
                       item_readmood_hint.setText("亲！您还没有添加心情呢！");
                       item_readmood_hint.setTextColor(Color.parseColor("#FF2D2D"));
                   } else {
                       item_readmood_hint.setVisibility(View.GONE);
                       item_readmood_date.setVisibility(View.VISIBLE);
                       item_readmood_rv.setVisibility(View.VISIBLE);
                   }
                }

                // 加载日期
                item_readmood_date.setText( DateUtils.getLongToStringDate(listRecordDataInfo.get(position).getDate(), "yyyy 年 MM 月 dd 日"));
                // 加载集合
                item_readmood_rv.setLayoutManager(new LinearLayoutManager(BaseActivity.getContext()));
                // Tapping a record reopens AddMoodRecord with flag 1 for that record. The date and
                // list are filled even on hint-only pages, where they stay hidden.
                ReadMoodItemAdapter readMoodItemAdapter = new ReadMoodItemAdapter(new ReadMoodItemAdapter.Operation() {
                    @Override
                    public void onclick(MoodRecordInfo moodRecordInfo) {
                        // 修改
                        goAddRecord(1, moodRecordInfo);
                    }
                });
                // 设置适配器
                item_readmood_rv.setAdapter(readMoodItemAdapter);
                // 加载数据
                readMoodItemAdapter.setDataList(listMoodRecordInfo);

                // The page must be added to the container and returned as the key, since
                // isViewFromObject matches a page by identity with the returned view.
                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return listRecordDataInfo.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }
        });

        readmoodrecord_vp.setPageTransformer(true,new RotateYTransformer(45));
    }
    private void intentData(){
        Intent  intent = getIntent();
        Bundle bundle = intent.getExtras();
        moodTypeInfo  = (MoodTypeInfo) bundle.getSerializable("MoodTypeInfo");

        setTitle(moodTypeInfo.getName());

        getData();
    }

    private void  getData(){
        listRecordDataInfo.clear();
        // Records of this type come back ordered by dateTime descending, so records from the same
        // day are adjacent, which the grouping loop below relies on.
        List<MoodRecordInfo>  list =  DBManager.getDbManager().getOrderBaseEntitys(MoodRecordInfo.class, "dateTime desc", "typeId", "" + moodTypeInfo.getTypeId());

        // With no records, a single empty page is used, so after padding the pager holds three
        // pages and the middle one shows the no-records hint.
        if (list.size() <= 0) {
            listRecordDataInfo.add(new RecordDataInfo("", new ArrayList<MoodRecordInfo>()));
        } else {

            // 按日期分组：列表已按时间倒序，日期变化时把上一组存入

            long  isDate = 0;  // 当前分组的日期

            Map<Long,List<MoodRecordInfo>>  map = new HashMap<Long,List<MoodRecordInfo>>();

            for (int i = 0; i < list.size(); i++) {
                MoodRecordInfo moodRecordInfo = list.get(i);
                Long date  = moodRecordInfo.getDate();

                if (i==0) {
                    map.put(date,new ArrayList<MoodRecordInfo>());
                    isDate = date;
                }

                // A change of day closes the group for isDate, passing the name of the record that
                // starts the next group, and opens a new group. Example: days D2, D2, D1 give
                // group D2 with two records and group D1 with one; the last record adds D1 below,
                // and padding makes four pages.
                if (isDate != date) {
                    listRecordDataInfo.add( new RecordDataInfo(isDate, moodRecordInfo.getName() , map.get(isDate)));
                    map.put(date,new ArrayList<MoodRecordInfo>());
                    isDate = date;
                }

                map.get(isDate).add(moodRecordInfo);
                // 最后一组在循环中不会被存入，这里补上
                if (i == list.size()-1) {
                  listRecordDataInfo.add(new RecordDataInfo(isDate,moodRecordInfo.getName(),map.get(isDate)));
                }
            }
        }

        // 最前面和最后面各添加一个空白页
        listRecordDataInfo.add(0,new RecordDataInfo(" ", new ArrayList<MoodRecordInfo>()));
        listRecordDataInfo.add(new RecordDataInfo("  ", new ArrayList<MoodRecordInfo>()));

        // The adapter is built once; later refreshes set the same adapter again so the pager
        // rebuilds its pages from the refilled list.
        if (pagerAdapter ==null) {
            vp();
        } else {
            readmoodrecord_vp.setAdapter(pagerAdapter);
        }

        // Keeps the start page off the padding: a saved 0 becomes 1, and a saved last index
        // becomes the last real page. Example: with 4 pages and page 3 saved, page 2 is shown.
        if (showPage==0) {
            showPage =  1;
        } else if (showPage == listRecordDataInfo.size() -1 ){
            // 最后一页
            showPage =  listRecordDataInfo.size() - 2;
        }
        readmoodrecord_vp.setCurrentItem(showPage);
    }

    /**
     * 跳转到 心情录入
     * @param flag 0 添加  1 修改
     * @param moodRecordInfo 要修改的记录，添加时为 null
     */
    private void  goAddRecord(int flag, MoodRecordInfo moodRecordInfo){
        // typeId always goes along so a new record joins this type; flag 1 also carries the
        // record, which AddMoodRecord requires in edit mode.
        Intent intent = new Intent(getContext(), AddMoodRecord.class);
        intent.putExtra("typeId",moodTypeInfo.getTypeId());
        intent.putExtra("flag",flag);
        if (moodRecordInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MoodRecordInfo", moodRecordInfo);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,0x1010);
    }
}
