/*
 * Settings screen built on the shared set module, titled and with the history and system-settings
 * entries hidden. Its clear action wipes all mood types and records.
 */
package com.example.modulebeautifulmood.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.modulebeautifulmood.MyApplication;
import com.example.modulebeautifulmood.entity.MoodRecordInfo;
import com.example.modulebeautifulmood.entity.MoodTypeInfo;
import com.example.moduledb.DBManager;
import com.example.moduleset.MySetModuleFragment;

public class SetFragment extends MySetModuleFragment {
    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(view, inflater, container, savedInstanceState);
        setTitle("个人中心");
        isShowHistory(false);
        isShowSystemSettings(false);
    }

    /**
     * 清除缓存
     */
    @Override
    protected void clearcache() {
        // Records are deleted only after the type delete succeeds. The flag then makes
        // HomePageFragment reload on its next visible hint once its view exists, which reseeds the
        // three default types because the table is empty.
        if (DBManager.getDbManager().delectBaseEntity(MoodTypeInfo.class)) {
            DBManager.getDbManager().delectBaseEntity(MoodRecordInfo.class);
            MyApplication.isClearCache = true;
            toast("亲！数据已清除完啦！", true, "#009100");
        }
    }
}
