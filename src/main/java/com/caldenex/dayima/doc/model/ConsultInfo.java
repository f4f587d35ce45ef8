/*
 * Holds one consultation: the question, its answer, the linked ExpertInfo and a list of
 * AppendConsult follow-ups. The constructor creates an empty LinkedList and a new ExpertInfo, so
 * both are non-null from the start. cleanData empties them in place, so the same object can be
 * reused for another record.
 */
package com.caldenex.dayima.doc.model;

import java.util.LinkedList;
import java.util.List;

public class ConsultInfo {
    private String id;
    private String type;
    private String title;
    private String askContent;
    private String askDate;
    private ExpertInfo expert;
    private String answerContent;
    private String answerDate;
    /**
     * Exposed as getAppendList and setAppendList; the getter returns this live list, so adding to
     * the returned list changes this object.
     */
    private List<AppendConsult> list;
    private String[] imagePath;
    private List<String> pictures;
    private int status = 0;
    private boolean isSend = false;

    public ConsultInfo() {
        list = new LinkedList<>();
        expert = new ExpertInfo();
    }

    /**
     * Resets in place: the append list is cleared rather than replaced, so anyone holding it sees
     * it empty, and the held ExpertInfo is wiped through its own cleanData. The text fields become
     * empty strings, while type, status, isSend, pictures and imagePath keep their values.
     */
    public void cleanData() {
        list.clear();
        this.setId("");
        this.setTitle("");
        this.setAskContent("");
        this.setAskDate("");
        // If setExpertInfo was given null, this line throws NullPointerException.
        expert.cleanData();
        this.setAnswerContent("");
        this.setAnswerDate("");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAskContent() {
        return askContent;
    }

    public String getAskDate() {
        return askDate;
    }

    public String getType() {
        return type;
    }

    public ExpertInfo getExpertInfo() {
        return expert;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerDate() {
        return answerDate;
    }

    public List<AppendConsult> getAppendList() {
        return list;
    }

    public int getStatus() {
        return status;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAskContent(String askContent) {
        this.askContent = askContent;
    }

    public void setAskDate(String askDate) {
        this.askDate = askDate;
    }

    /**
     * Replaces the object created in the constructor; a later cleanData resets this new one
     * instead.
     */
    public void setExpertInfo(ExpertInfo expert) {
        this.expert = expert;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAnswerDate(String answerDate) {
        this.answerDate = answerDate;
    }

    public void setAppendList(List<AppendConsult> list) {
        this.list = list;
    }

    public String[] getImagePath() {
        return imagePath;
    }

    public void setImagePath(String[] path) {
        this.imagePath = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setisSend(boolean isSend) {
        this.isSend = isSend;
    }
}
