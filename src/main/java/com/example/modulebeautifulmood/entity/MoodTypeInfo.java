/*
 * A LitePal model for one mood type: a name, an int image and the typeId that its records carry.
 */
package com.example.modulebeautifulmood.entity;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A mood type; its records carry its typeId. Names are unique.
 */
public class MoodTypeInfo extends LitePalSupport implements Serializable {
    /**
     * Because of the unique column, save() refuses a second type with the same name, and
     * DBManager.addBaseEntity reports that as false.
     */
    @Column(unique = true)
    private String name;
    private int image;
    private long typeId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }
}
