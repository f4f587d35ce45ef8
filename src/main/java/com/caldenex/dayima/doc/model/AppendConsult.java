/*
 * Holds one follow-up entry of a consultation as plain mutable fields, read and written through
 * getters and setters with no checks or copying. status starts at 0 and isSend at false until a
 * setter changes them.
 */
package com.caldenex.dayima.doc.model;

import java.util.List;

public class AppendConsult {
    private String id;
    private String type;
    private String content;
    private String createDate;
    /**
     * The getter for this flag is isExpert and the setter is setIsexpert; neither one reads or
     * writes any other field.
     */
    private boolean isexpert;
    /**
     * The list reference is stored as given, so later changes made through the caller's list show
     * here; it is null until setPictures is called.
     */
    private List<String> pictures;
    private int status = 0;
    private boolean isSend = false;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public boolean getisSend() {
        return isSend;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isExpert() {
        return isexpert;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setIsexpert(boolean isexpert) {
        this.isexpert = isexpert;
    }

    public void setisSend(boolean isSend) {
        this.isSend = isSend;
    }

    public void setType(String type) {
        this.type = type;
    }
}
