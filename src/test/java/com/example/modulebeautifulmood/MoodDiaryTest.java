/*
 * Drives the mood diary through Robolectric as a user would: each test opens the launcher
 * MyActivity. The helpers tap buttons, type text, and start AddMoodType, ReadMoodRecord and
 * AddMoodRecord from the intents the caller fired. They hand the results back with deliver.
 * Assertions check rows, pages, toasts, dialogs and the rows DBManager holds. The main looper is
 * idled after every action and before every lookup, so posted list and pager work has run.
 */
package com.example.modulebeautifulmood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellevia.beautiful.mood.activity.MyActivity;
import com.example.modulebeautifulmood.activity.AddMoodRecord;
import com.example.modulebeautifulmood.activity.AddMoodType;
import com.example.modulebeautifulmood.activity.ReadMoodRecord;
import com.example.modulebeautifulmood.entity.MoodRecordInfo;
import com.example.modulebeautifulmood.entity.MoodTypeInfo;
import com.example.moduledb.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mood diary's types and records, as a user runs them from the launcher, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MoodDiaryTest {

    /**
     * Kept so a test can pause, stop and destroy the first launch.
     */
    ActivityController<MyActivity> launch;
    MyActivity main;

    @Before
    public void start() {
        launch = Robolectric.buildActivity(MyActivity.class).setup();
        main = launch.get();
        idle();
    }

    @Test
    public void homeSeedsThreeLockedDefaults() {
        assertEquals(Arrays.asList("开心", "复杂", "低落"), column(homeList(), R.id.item_moodtype_title));
        // Each default row shows the locked label where added types show delete.
        assertEquals(Arrays.asList("锁定", "锁定", "锁定"), column(homeList(), R.id.item_moodtype_delect));
        ImageView image = homeList().getChildAt(2).findViewById(R.id.item_moodtype_image);
        // Row images go by position: the third row shows mood_type_03.
        assertEquals(R.mipmap.mood_type_03, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addTypeListsItWithTheNextImage() {
        addType("工作");
        assertEquals("心情类型添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("开心", "复杂", "低落", "工作"), column(homeList(), R.id.item_moodtype_title));
        View row = homeList().getChildAt(3);
        assertEquals("删除", ((TextView) row.findViewById(R.id.item_moodtype_delect)).getText().toString());
        ImageView image = row.findViewById(R.id.item_moodtype_image);
        // The fourth type takes the next image, mood_type_04.
        assertEquals(R.mipmap.mood_type_04, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void blankAndExistingTypeNamesAreRefused() {
        // Each case holds the input and the toast expected: a name of spaces only, then a name a
        // default already has.
        for (String[] c : new String[][]{{"   ", "请输入不是空格的心情类型"}, {"开心", "该心情类型已存在"}}) {
            AddMoodType add = Robolectric.buildActivity(AddMoodType.class).setup().get();
            this.<EditText>find(add, R.id.layout_addmoodtype_input).setText(c[0]);
            find(add, R.id.action_title_other).performClick();
            // c[0] as the message names the case that failed.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // A refused name leaves AddMoodType open.
            assertFalse(add.isFinishing());
        }
        // Neither attempt stored a type.
        assertEquals(3, DBManager.getDbManager().getCount(MoodTypeInfo.class));
    }

    @Test
    public void defaultsAreLockedAndOthersDeletedWithTheirRecordsAfterConfirming() {
        homeList().getChildAt(0).findViewById(R.id.item_moodtype_delect).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲！我是锁定的不能删除哦！", shadowOf(dialog).getMessage().toString());
        // The locked dialog has no cancel button, and confirming it deletes nothing.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, homeList().getChildCount());

        addType("工作");
        ReadMoodRecord read = openType(3);
        addRecord(read, "加班", "很累");
        // The fourth stored type's id, read before the delete so its records can be looked up
        // afterwards.
        long work = DBManager.getDbManager().getBaseEntitys(MoodTypeInfo.class).get(3).getTypeId();

        homeList().getChildAt(3).findViewById(R.id.item_moodtype_delect).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲！您要删除该组心情吗？包含所有记录哦！", shadowOf(dialog).getMessage().toString());
        // Cancelling the delete dialog keeps the type.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, homeList().getChildCount());

        homeList().getChildAt(3).findViewById(R.id.item_moodtype_delect).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("亲！已删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("开心", "复杂", "低落"), column(homeList(), R.id.item_moodtype_title));
        // The deleted type's records went with it: none remain under its id.
        assertTrue(DBManager.getDbManager().getOrderBaseEntitys(MoodRecordInfo.class, "dateTime", "typeId", "" + work).isEmpty());
    }

    @Test
    public void aTypeWithoutRecordsShowsTheHintBetweenThePlaceholders() {
        ReadMoodRecord read = openType(0);
        assertEquals("开心", this.<TextView>find(read, R.id.action_title_text).getText().toString());
        ViewPager pager = find(read, R.id.readmoodrecord_vp);
        // With no records, the pager still has three pages, a placeholder on each side of the
        // hint, and opens on the middle one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("亲！左边没有啦 →", "亲！您还没有添加心情呢！", "← 亲！右边没有啦"), hints(pager));
    }

    @Test
    public void twoRecordsOfOneDayShowOnOneDayPage() throws Exception {
        addType("工作");
        ReadMoodRecord read = openType(3);
        addRecord(read, "开会", "讨论");
        assertEquals("亲！保存成功啦！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // records are keyed by their second
        addRecord(read, "加班", "很累");
        ViewPager pager = find(read, R.id.readmoodrecord_vp);
        // Two records of one day make one day page between the two placeholders.
        assertEquals(3, pager.getAdapter().getCount());
        // Only day pages show a date, so one date means one day page.
        assertEquals(Arrays.asList(new SimpleDateFormat("yyyy 年 MM 月 dd 日").format(new Date())), dates(pager));
        // Within a day, the later record comes first.
        assertEquals(Arrays.asList("加班", "开会"), column(dayList(pager), R.id.item_readmooditem_title));
        MoodRecordInfo stored = DBManager.getDbManager().getBaseEntitys(MoodRecordInfo.class).get(0);
        // Stored under the fourth type's id, with the record id equal to its dateTime.
        assertEquals(DBManager.getDbManager().getBaseEntitys(MoodTypeInfo.class).get(3).getTypeId(), stored.getTypeId());
        assertEquals(stored.getDateTime(), stored.getRecordId());
    }

    @Test
    public void recordsOfEachDayGoOnTheirOwnPageNewestFirst() {
        // One day in milliseconds, 86,400,000.
        long day = 24 * 3600 * 1000L;
        long today = com.example.applibrary.utils.DateUtils.getToday("yyyy-MM-dd");
        // date picks the day page and dateTime orders records within it; the four records go in
        // out of order.
        record("昨天", today - day, today - day + 5000);
        record("今天早", today, today + 1000);
        record("今天晚", today, today + 9000);
        record("前天", today - 2 * day, today - 2 * day + 7000);
        ViewPager pager = find(openType(0), R.id.readmoodrecord_vp);
        // Three days give three day pages plus the two placeholders.
        assertEquals(5, pager.getAdapter().getCount());
        SimpleDateFormat format = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
        // Days run newest first: today, yesterday, the day before.
        assertEquals(Arrays.asList(format.format(new Date(today)), format.format(new Date(today - day)),
                format.format(new Date(today - 2 * day))), dates(pager));
        // The later of today's two records, at +9000, is listed above the one at +1000.
        assertEquals(Arrays.asList("今天晚", "今天早"), column(dayList(pager), R.id.item_readmooditem_title));
    }

    @Test
    public void editARecordAfterUnlockingIt() {
        // A date and dateTime of 1000 ms put one record on one day page of the first default type.
        record("开会", 1000, 1000);
        ReadMoodRecord read = openType(0);
        dayList(find(read, R.id.readmoodrecord_vp)).getChildAt(0).performClick();
        // Tapping a record starts AddMoodRecord for a result with flag 1; new records from
        // addRecord use flag 0.
        Intent request = shadowOf(read).getNextStartedActivityForResult().intent;
        assertEquals(1, request.getIntExtra("flag", 0));
        AddMoodRecord edit = Robolectric.buildActivity(AddMoodRecord.class, request).setup().get();
        EditText title = find(edit, R.id.addmoodrecord_title);
        TextView other = find(edit, R.id.action_title_other);
        assertEquals("开会", title.getText().toString());
        // An existing record opens read-only: the title is disabled and the title-bar button
        // offers editing; one tap unlocks it and the next tap saves.
        assertFalse(title.isEnabled());
        assertEquals("编辑", other.getText().toString());
        other.performClick();
        assertTrue(title.isEnabled());
        assertEquals("完成", other.getText().toString());

        title.setText("开会总结");
        other.performClick();
        assertEquals("亲！修改成功啦！", ShadowToast.getTextOfLatestToast());
        deliver(read, request, edit);
        // Once the result is back, the day list shows the one record renamed rather than a second
        // record.
        assertEquals(Arrays.asList("开会总结"), column(dayList(find(read, R.id.readmoodrecord_vp)), R.id.item_readmooditem_title));
    }

    @Test
    public void emptyTitleOrContentIsRefused() {
        ReadMoodRecord read = openType(0);
        // The cases are a title of one space with content, then a title with empty content, each
        // with the toast expected.
        for (String[] c : new String[][]{{" ", "内容", "亲！您还没有输入标题哦！"}, {"标题", "", "亲！内容必须输入哦！"}}) {
            // Each case opens a new AddMoodRecord from a new request.
            find(read, R.id.action_title_other).performClick();
            AddMoodRecord add = Robolectric.buildActivity(AddMoodRecord.class,
                    shadowOf(read).getNextStartedActivityForResult().intent).setup().get();
            this.<EditText>find(add, R.id.addmoodrecord_title).setText(c[0]);
            this.<EditText>find(add, R.id.addmoodrecord_content).setText(c[1]);
            find(add, R.id.action_title_other).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(add.isFinishing());
        }
        // Neither attempt stored a record.
        assertEquals(0, DBManager.getDbManager().getCount(MoodRecordInfo.class));
    }

    @Test
    public void clearingDataSeedsTheDefaultsAgainOnTheHomeTab() {
        addType("工作");
        record("开会", 1000, 1000);
        // The second tab holds the clear-data button.
        find(main, R.id.layoutmain_3_two).performClick();
        idle();
        find(main, R.id.myset_clearcache).performClick();
        assertEquals("亲！数据已清除完啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DBManager.getDbManager().getCount(MoodRecordInfo.class));
        // After clearing, the history and system settings entries are hidden.
        assertEquals(View.GONE, find(main, R.id.myset_history).getVisibility());
        assertEquals(View.GONE, find(main, R.id.myset_system_settings).getVisibility());

        // Going back to the home tab seeds the three defaults again and resets
        // MyApplication.isClearCache.
        find(main, R.id.layoutmain_3_one).performClick();
        idle();
        assertEquals(Arrays.asList("开心", "复杂", "低落"), column(homeList(), R.id.item_moodtype_title));
        assertFalse(MyApplication.isClearCache);
    }

    @Test
    public void openingTheAppAgainAfterClearingListsTheDefaults() {
        find(main, R.id.layoutmain_3_two).performClick();
        // The data is cleared without going back to the home tab.
        find(main, R.id.myset_clearcache).performClick();
        // back from that tab leaves the app, and it is opened again while the process lives
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The old launch is taken to destroyed before a fresh MyActivity is built in the same
        // process, and that new activity must list the defaults on its own.
        launch.pause().stop().destroy();
        main = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(Arrays.asList("开心", "复杂", "低落"), column(homeList(), R.id.item_moodtype_title));
    }

    // --- as a user: tap, type, hand results back as Android does ---

    void addType(String name) {
        // The add button is looked up under the home list's parent view.
        find(homeList().getParent(), R.id.action_title_other).performClick();
        // The request intent is kept so that deliver can pair the result with it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        AddMoodType add = Robolectric.buildActivity(AddMoodType.class, request).setup().get();
        this.<EditText>find(add, R.id.layout_addmoodtype_input).setText(name);
        find(add, R.id.action_title_other).performClick();
        deliver(main, request, add);
    }

    ReadMoodRecord openType(int row) {
        homeList().getChildAt(row).performClick();
        // Opening a type is a plain start, not a start for a result.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ReadMoodRecord read = Robolectric.buildActivity(ReadMoodRecord.class, intent).setup().get();
        idle();
        return read;
    }

    void addRecord(ReadMoodRecord read, String title, String content) {
        find(read, R.id.action_title_other).performClick();
        Intent request = shadowOf(read).getNextStartedActivityForResult().intent;
        // flag 0 asks AddMoodRecord for a new record.
        assertEquals(0, request.getIntExtra("flag", -1));
        AddMoodRecord add = Robolectric.buildActivity(AddMoodRecord.class, request).setup().get();
        this.<EditText>find(add, R.id.addmoodrecord_title).setText(title);
        this.<EditText>find(add, R.id.addmoodrecord_content).setText(content);
        find(add, R.id.action_title_other).performClick();
        deliver(read, request, add);
    }

    /** A record of the first default type, as AddMoodRecord stores one. */
    void record(String title, long date, long dateTime) {
        MoodRecordInfo info = new MoodRecordInfo();
        info.setName(title);
        info.setContent("内容");
        info.setSite("");
        info.setDate(date);
        info.setDateTime(dateTime);
        // recordId equals dateTime, and typeId 1 puts the record under the first default, which
        // openType(0) opens.
        info.setRecordId(dateTime);
        info.setTypeId(1);
        // addBaseEntitys reports whether the row was stored.
        assertTrue(DBManager.getDbManager().addBaseEntitys(info));
    }

    static void deliver(Activity caller, Intent request, Activity finished) {
        // The finished activity must have called finish. Its result code and intent then reach the
        // caller through receiveResult, as when Android returns to it, and the caller's refresh is
        // idled through.
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    <V extends View> V find(Object in, int id) {
        // Pending layout and adapter work runs first, so freshly bound rows are found.
        idle();
        // V comes from the caller's target type, so a wrong id gives a ClassCastException there.
        return (V) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
    }

    RecyclerView homeList() {
        return find(main, R.id.fragment_homepage_rv);
    }

    /** The text of one view of each row. */
    static List<String> column(ViewGroup list, int id) {
        idle();
        List<String> texts = new ArrayList<>();
        // Only rows the list has laid out are children, so this reads the visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The pages in page order. */
    static List<View> pages(ViewPager pager) {
        idle();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Children need not be in page order, so pages are sorted by their left edge.
        pages.sort((a, b) -> Integer.compare(a.getLeft(), b.getLeft()));
        // Every page must be attached, or the list would come up short.
        assertEquals(pager.getAdapter().getCount(), pages.size());
        return pages;
    }

    static List<String> hints(ViewPager pager) {
        List<String> texts = new ArrayList<>();
        for (View page : pages(pager)) {
            TextView hint = page.findViewById(R.id.item_readmood_hint);
            // null stands for a page whose hint is hidden.
            texts.add(hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null);
        }
        return texts;
    }

    static List<String> dates(ViewPager pager) {
        List<String> texts = new ArrayList<>();
        for (View page : pages(pager)) {
            TextView date = page.findViewById(R.id.item_readmood_date);
            // Placeholders show no date and are skipped.
            if (date.getVisibility() == View.VISIBLE) texts.add(date.getText().toString());
        }
        return texts;
    }

    /** The records of the first day page. */
    static RecyclerView dayList(ViewPager pager) {
        // Index 1 is the first page after the left placeholder.
        return pages(pager).get(1).findViewById(R.id.item_readmood_rv);
    }
}
