/*
 * A LitePal model for one mood entry: plain fields that LitePal maps to columns, with getters and
 * setters. It is Serializable, so an entry can be written out as one object.
 */
package com.example.modulebeautifulmood.entity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * One mood record of the type with typeId; date is its day, dateTime its second.
 */
public class MoodRecordInfo extends LitePalSupport implements Serializable {
    private String name;
    private String content;
    private String site;
    private long date;
    private long dateTime;
    /**
     * recordId and typeId are the code's own ids, kept apart from the row id that LitePal holds.
     * typeId holds the same value as the type's MoodTypeInfo.typeId.
     */
    private long recordId;
    private long typeId;
    /**
     * checked has no setter here, so a new record keeps false; LitePal sets fields by reflection
     * when it loads rows.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public boolean isChecked() {
        return checked;
    }
}
