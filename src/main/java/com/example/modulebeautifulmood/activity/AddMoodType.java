/*
 * Screen that takes a mood type name from one input and stores it as a new MoodTypeInfo, then
 * returns result 0x1011 and closes; the title-bar button triggers the check and save.
 */
package com.example.modulebeautifulmood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.example.applibrary.utils.DateUtils;
import com.example.applibrary.utils.StringUtils;
import com.example.modulebeautifulmood.MyApplication;
import com.example.modulebeautifulmood.R;
import com.example.modulebeautifulmood.entity.MoodTypeInfo;
import com.example.moduledb.DBManager;

public class AddMoodType extends MoodActivity {

    EditText layout_addmoodtype_input;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_addmoodtype;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("添加心情类型");
        setOther("完成");
        isShowGoback(true);
        isShowOther(true);
        layout_addmoodtype_input = findViewById(R.id.layout_addmoodtype_input);
    }

    @Override
    protected void other() {
        super.other();
        judge();
    }

    private void judge() {
        String name = StringUtils.isDelectNull(layout_addmoodtype_input.getText().toString());
        if (name.equals("")) {
            toast("请输入不是空格的心情类型",true,"#FF4500");
            return;
        }
        MoodTypeInfo  moodTypeInfo = new MoodTypeInfo();
        moodTypeInfo.setTypeId(DateUtils.getToday("yyyy-MM-dd HH:mm:ss"));
        int num =  DBManager.getDbManager().getCount(MoodTypeInfo.class);
        // Example: with 23 types already stored, 23 % 21 = 2 picks the third icon; the modulo
        // keeps the index inside the array however many types exist.
        moodTypeInfo.setImage(MyApplication.images[num % MyApplication.images.length]);  // 按已有类型数量循环选取图片
        moodTypeInfo.setName(name);
        // A false result from addBaseEntity is reported to the user as the type already existing,
        // and the screen stays open for another name.
        if  (DBManager.getDbManager().addBaseEntity(MoodTypeInfo.class ,moodTypeInfo)){
            // 加入数据库
            toast("心情类型添加成功",true,"#32CD32");
            Intent intent = new Intent();
            setResult(0x1011, intent);
            finish();
        } else {
            toast("该心情类型已存在",true,"#FF4500");
        }
    }
}
