/*
 * Screen for writing a new mood record, or viewing and editing an existing one, within a mood
 * type. The caller's flag extra picks the mode: 0 starts with empty editable fields, and any other
 * value fills the fields from the passed record and locks them. The title-bar button runs other(),
 * which either unlocks the fields or validates and writes to the database. A successful write
 * returns result code 0x1011 and closes the screen so the caller can reload.
 */
package com.example.modulebeautifulmood.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.applibrary.utils.DateUtils;
import com.example.applibrary.utils.StringUtils;
import com.example.modulebeautifulmood.R;
import com.example.modulebeautifulmood.entity.MoodRecordInfo;
import com.example.moduledb.DBManager;

public class AddMoodRecord extends MoodActivity {

    TextView addmoodrecord_time;
    EditText addmoodrecord_site;
    EditText addmoodrecord_title;
    EditText addmoodrecord_content;

    int flag;

    long  typeId;

    MoodRecordInfo moodRecordInfo;

    /**
     * False only while an existing record is shown read-only; the first tap on the title-bar
     * button flips it to true, after which every tap validates and saves.
     */
    boolean  isOk = true;  // 是否能保存

    @Override
    protected int getLayoutId() {
        return R.layout.layout_addmoodrecord;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("心情添加");
        isShowGoback(true);
        isShowOther(true);

        viewInit();
        intentData();
    }

    @Override
    protected void other() {
        if (isOk) {
            judge();
        } else {
            isOk=true;
            isEdit(true);
            setOther("完成");
        }
    }


    private void viewInit() {
        addmoodrecord_time = findViewById(R.id.addmoodrecord_time);
        addmoodrecord_site = findViewById(R.id.addmoodrecord_site);
        addmoodrecord_title = findViewById(R.id.addmoodrecord_title);
        addmoodrecord_content = findViewById(R.id.addmoodrecord_content);
    }

    private void intentData(){
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0); // 0 添加  1 修改
        typeId= intent.getLongExtra("typeId", 0);
        setOther("完成");
        // Edit mode needs the extras bundle to hold a serialized MoodRecordInfo; its dateTime is
        // shown in the time field, which stays hidden when adding.
        if (flag != 0) {
            setOther("编辑");
            isOk =  false;
            Bundle bundle = intent.getExtras();
            moodRecordInfo = (MoodRecordInfo) bundle.getSerializable("MoodRecordInfo");
            addmoodrecord_time.setVisibility(View.VISIBLE);
            addmoodrecord_time.setText(DateUtils.getLongToStringDate(moodRecordInfo.getDateTime(),"yyyy-MM-dd HH:mm:ss"));
            addmoodrecord_site.setText(moodRecordInfo.getSite());
            addmoodrecord_title.setText(moodRecordInfo.getName());
            addmoodrecord_content.setText(moodRecordInfo.getContent());
            isEdit(false);
        }
    }

    private void isEdit(boolean  b ) {
        addmoodrecord_site.setEnabled(b);
        addmoodrecord_title.setEnabled(b);
        addmoodrecord_content.setEnabled(b);
    }

    /**
     * Title and site go through isDelectNull, and the title must come out non-empty; content is
     * tested with isNull. A failed check shows a warning toast and saves nothing.
     */
    private void judge() {
        String title = StringUtils.isDelectNull(addmoodrecord_title.getText().toString());
        if (title.length() <= 0) {
            ts("亲！您还没有输入标题哦！");
            return;
        }
        String content = addmoodrecord_content.getText().toString();
        if (StringUtils.isNull(content)) {
            ts("亲！内容必须输入哦！");
            return;
        }
        String site = StringUtils.isDelectNull(addmoodrecord_site.getText().toString());
        if (flag ==0) {
            // 添加
            MoodRecordInfo  moodRecordInfo = new MoodRecordInfo();
            moodRecordInfo.setName(title);
            moodRecordInfo.setContent(content);
            moodRecordInfo.setSite(site);
            // date holds only the day, which ReadMoodRecord groups pages by. dateTime holds the
            // full second and is reused as recordId, the key the update branch matches on.
            moodRecordInfo.setDate(DateUtils.getToday("yyyy-MM-dd"));
            long dateTime = DateUtils.getToday("yyyy-MM-dd HH:mm:ss");
            moodRecordInfo.setDateTime(dateTime);
            moodRecordInfo.setRecordId(dateTime);
            moodRecordInfo.setTypeId(typeId);
            // 保存到数据库
            if (DBManager.getDbManager().addBaseEntitys(moodRecordInfo)) {
                // 录入成功
                setIntent("亲！保存成功啦！");
            }
        } else {
            // 修改
            ContentValues values = new ContentValues();
            // Only name, content and site are rewritten; the record's times and type stay as first
            // saved. If the update reports failure, the screen simply stays open with no message.
            values.put("name",title);
            values.put("content",content);
            values.put("site",site);

            if (DBManager.getDbManager().upBaseEntity(MoodRecordInfo.class,
                    values,"recordId",""+moodRecordInfo.getRecordId())){
                setIntent("亲！修改成功啦！");
            }

        }

    }

    private void ts(String msg) {
        toast(msg, true, "#FF4500");
    }

    private void setIntent(String msg) {
        toast(msg, true, "#3CB371");
        Intent intent = new Intent();
        setResult(0x1011, intent);
        finish();
    }
}
