/*
 * Serializable holder that groups a list of mood records under a name and a timestamp.
 */
package com.example.modulebeautifulmood.entity;

import java.io.Serializable;
import java.util.List;

public class RecordDataInfo implements Serializable {
    protected long date = 0; //时间戳
    private String name = ""; //名字
    /**
     * Serializing an instance also serializes this list and every element in it, so both the list
     * type and MoodRecordInfo must be serializable or writing fails.
     */
    private List<MoodRecordInfo> listMoodRecordInfo;

    public RecordDataInfo(long date, String name, List<MoodRecordInfo> listMoodRecordInfo) {
        this.date = date;
        this.name = name;
        this.listMoodRecordInfo = listMoodRecordInfo;
    }

    /**
     * Leaves date at 0, so callers must use setDate when a timestamp matters.
     */
    public RecordDataInfo(String name, List<MoodRecordInfo> listMoodRecordInfo) {
        this.name = name;
        this.listMoodRecordInfo = listMoodRecordInfo;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MoodRecordInfo> getListMoodRecordInfo() {
        return listMoodRecordInfo;
    }

    public void setListMoodRecordInfo(List<MoodRecordInfo> listMoodRecordInfo) {
        this.listMoodRecordInfo = listMoodRecordInfo;
    }
}
