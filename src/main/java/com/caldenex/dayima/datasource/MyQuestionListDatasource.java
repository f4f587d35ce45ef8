/*
 * Merges the user's questions and consultations from two server endpoints with a local table and
 * serves the rows to a list by index. getQuestionsFromServer and getConsultFromServer each parse a
 * reply into their own server list, tagging questions as type 1 or 3 and consultations as type 2.
 * syncQuesDatabase and syncConDatabase then reconcile the table against those lists, matching rows
 * by id and type. getQuestionsFromLocalTable loads arrayQuestions for display, and deletData marks
 * rows deleted and sends removal requests in the background. The shared datetime field holds the
 * last parsed creation time, which isEnd reads while questions are parsed.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.caldenex.android.util.Errors;
import com.caldenex.dayima.db.SqlUtilMyQuestion;
import com.caldenex.dayima.doc.net.GetMyConsult;
import com.caldenex.dayima.doc.net.RemoveConsultation;
import com.caldenex.dayima.model.QuestionInfo;
import com.caldenex.dayima.net.GetMyQuestions;
import com.caldenex.dayima.net.RemoveMyQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuestionListDatasource {

    public List<QuestionInfo> arrayQuestions = new LinkedList<QuestionInfo>();
    public List<QuestionInfo> arrayServer = new LinkedList<QuestionInfo>();
    /**
     * Questions from the last successful questions fetch; syncQuesDatabase compares the table
     * against it.
     */
    public List<QuestionInfo> arrayQuesServer = new LinkedList<QuestionInfo>();
    /**
     * Consultations from the last successful consult fetch, compared against the table by
     * syncConDatabase.
     */
    public List<QuestionInfo> arrayConsServer = new LinkedList<QuestionInfo>();
    private SqlUtilMyQuestion sql;
    /**
     * Scopes every table query and the consultation fetch; setUserId can change it after
     * construction.
     */
    private long userId;
    private GetMyQuestions getMyQuestions;
    private GetMyConsult getMyConsult;
    /**
     * Overwritten by each parsed record of either fetch. isEnd reads it, so it must hold the
     * current record's time before isEnd is called.
     */
    private String datetime;

    private Context mContext;

    public MyQuestionListDatasource(Context mContext, long userid) {
        this.mContext = mContext;
        this.userId = userid;
        getMyQuestions = new GetMyQuestions(mContext);
        getMyConsult = new GetMyConsult(mContext);
        sql = new SqlUtilMyQuestion(mContext);
    }

    public int getCount() {
        // Null-safe, because arrayQuestions is replaced by whatever sql.query returns.
        return (arrayQuestions == null) ? 0 : arrayQuestions.size();
    }

    public String getTitle(int index) {
        // The index getters return "", 0, false or null for an index outside 0..size-1 instead of
        // throwing.
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getTitle()
                                                               : "";
    }

    public String getDoc_id(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getDoc_id()
                                                               : "";
    }

    public String getDatetime(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getDateTime()
                                                               : "";

    }

    public String getID(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getID()
                                                               : "";
    }

    public boolean isNew(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).isNew()
                                                               : false;
    }

    public long getStatus(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getStatus()
                                                               : 0;
    }

    public long getType(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getType()
                                                               : 0;
    }

    public String getImagePath(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index).getImagePath()
                                                               : "";
    }

    public QuestionInfo getQuestionInfo(int index) {
        return (index >= 0) && (index < arrayQuestions.size()) ? arrayQuestions.get(index) : null;
    }

    public void setUserId(long id) {
        this.userId = id;
    }

    public boolean getQuestionsFromLocalTable() {
        // Replaces the display list wholesale with the table rows for userId.
        arrayQuestions = sql.query(userId);
        return true;
    }

    public boolean getQuestionsFromServer() {
        if (!getMyQuestions.doGetQuestions()) {
            return false;
        }
        Object result = getMyQuestions.getData();
        // An empty-string payload is treated as no questions and leaves arrayQuesServer empty,
        // which makes syncQuesDatabase delete every local row it compares.
        if (result.equals("")) {
            arrayQuesServer.clear();
        } else {
            JSONObject szRetData;
            // On a format error the method returns before clearing arrayQuesServer, so the
            // previous list stays. The error is stored on getMyQuestions, where
            // getError("question") reads it.
            if (!result.getClass().equals(JSONObject.class)) {
                getMyQuestions.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                return false;
            }
            szRetData = (JSONObject) result;
            JSONArray questArray = szRetData.optJSONArray("list");
            if (questArray == null) {
                getMyQuestions.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                return false;
            }

            arrayQuesServer.clear();
            for (int i = 0; i < questArray.length(); i++) {
                JSONObject question = questArray.optJSONObject(i);
                if (question != null) {
                    String questionID = question.optString("qid");
                    String title = question.optString("detail");
                    if (title != null) {
                        title = title.replace("\\'", "");
                    }
                    // Assigned to the shared field before isEnd below, which parses this value;
                    // assigning it after isEnd would judge the record by the previous record's
                    // time.
                    datetime = question.optString("createtime");
                    long status = question.optLong("status");
                    // A question older than 72 hours gets status 2 whatever the server sent. For
                    // example, one created 73 hours ago gives a difference above 259,200,000 ms,
                    // so its status becomes 2.
                    if (isEnd()) {
                        status = 2;
                    }
                    String from = question.optString("from");
                    long issee = question.optLong("issee");
                    String imagePath = question.optString("photo");
                    boolean haveNew = false;
                    // An issee of 0, including a missing field since optLong defaults to 0, marks
                    // the question as new.
                    if (issee == 0) {
                        haveNew = true;
                    }
                    QuestionInfo q = new QuestionInfo();
                    q.setDateTime(datetime);
                    q.setID(questionID);
                    q.setTitle(title);
                    q.setNew(haveNew);
                    q.setStatus(status);
                    // "club" gives type 1; any other value, including a missing field read as "",
                    // gives type 3.
                    if (from.equals("club")) {
                        q.setType(1);
                    } else {
                        q.setType(3);
                    }
                    q.setImagePath(imagePath);
                    arrayQuesServer.add(q);
                }
            }
        }

        return true;
    }

    public boolean getConsultFromServer() {

        // Unlike the questions fetch, this call passes userId explicitly.
        if (!getMyConsult.doGetConsult(userId)) {
            return false;
        }
        Object result = getMyConsult.getData();
        if (result.equals("")) {
            arrayConsServer.clear();
        } else {
            JSONObject szRetData;
            if (!result.getClass().equals(JSONObject.class)) {
                getMyConsult.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                return false;
            }
            szRetData = (JSONObject) result;
            JSONArray questArray = szRetData.optJSONArray("list");
            if (questArray == null) {
                getMyConsult.setError(Errors.SERVER_REPLY_FORMAT_ERROR);
                return false;
            }
            arrayConsServer.clear();
            for (int i = 0; i < questArray.length(); i++) {
                JSONObject question = questArray.optJSONObject(i);
                if (question != null) {
                    String questionID = question.optString("id");
                    String title = question.optString("illdetail");
                    // Reads "creatime", not the "createtime" key the questions reply uses, and
                    // overwrites the shared datetime field without calling isEnd.
                    datetime = question.optString("creatime");
                    String docid = question.optString("docid");
                    long status = 0;
                    boolean haveNew = false;
                    // Maps the status text to a numeric status and a new flag. 已回复 gives 1 and
                    // new, 已查看 gives 1 and not new, and 待完善 gives 5 and new; 未回复 and any unmatched
                    // text keep status 0 and not new.
                    String jsonStatus = question.optString("status");
                    /**
                     * 状态：未回复、已回复、已查看、待完善
                     */
                    if (jsonStatus.equals("未回复")) {
                        haveNew = false;
                        status = 0;
                    } else if (jsonStatus.equals("已回复")) {
                        haveNew = true;
                        status = 1;
                    } else if (jsonStatus.equals("已查看")) {
                        haveNew = false;
                        status = 1;
                    } else if (jsonStatus.equals("待完善")) {
                        haveNew = true;
                        status = 5;
                    }

                    QuestionInfo q = new QuestionInfo();
                    q.setDateTime(datetime);
                    q.setID(questionID);
                    q.setTitle(title);
                    q.setNew(haveNew);
                    q.setStatus(status);
                    // Type 2 keeps consultation ids apart from question ids in arrayHaveQid and
                    // remove. No photo is read here, and syncConDatabase inserts an empty image
                    // path.
                    q.setType(2);
                    q.setDoc_id(docid);

                    arrayConsServer.add(q);
                }
            }
        }

        return true;
    }

    /**
     * Linear scan for the first entry matching both id and type, so a question and a consultation
     * that share an id stay distinct. A null array or no match gives null.
     */
    public QuestionInfo arrayHaveQid(List<QuestionInfo> array, String qid,
                                     int type) {
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                QuestionInfo info = array.get(i);
                if (info.getID().equals(qid) && (info.getType() == type)) {
                    return info;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    public void syncQuesDatabase() {
        int i;
        QuestionInfo info;
        QuestionInfo infoServer;
        List<QuestionInfo> arrayLocal = sql.getAllQuestion(userId, 1);

        // 本地有、服务器有的更新记录；本地有、服务器没有就从数据库删除
        for (i = 0; i < arrayLocal.size(); i++) {
            info = arrayLocal.get(i);
            infoServer = arrayHaveQid(arrayQuesServer, info.getID(),
                                      info.getType());
            if (infoServer != null) {
                // A row marked deleted locally but still on the server gets a removal request
                // instead of an update; the row stays until the server drops it and a later sync
                // deletes it.
                if (info.isDel()) {
                    DeletQueTask dt = new DeletQueTask();
                    dt.qid = String.valueOf(info.getID());
                    dt.execute("");
                } else {
                    sql.updateQuestion(infoServer);
                }
            } else {
                // Unlike the favorites sync, a local row absent from the server list is deleted
                // whatever its flag and even when that list is empty. After this pass, none of the
                // rows loaded here remains unless the server reported it.
                sql.delet(String.valueOf(info.getID()),
                          String.valueOf(userId),
                          String.valueOf(info.getType()));
            }
        }

        // 服务器有、本地没有就插入数据库
        for (i = 0; i < arrayQuesServer.size(); i++) {
            infoServer = arrayQuesServer.get(i);
            info = arrayHaveQid(arrayLocal, infoServer.getID(),
                                infoServer.getType());
            if (info == null) {
                // Inserted with the server's new flag and status, and only when no local row has
                // the same id and type.
                sql.addQuestion(String.valueOf(infoServer.getID()),
                                String.valueOf(userId),
                                infoServer.getTitle(),
                                infoServer.getDateTime(),
                                infoServer.isNew(), infoServer.getStatus(),
                                infoServer.getType(),
                                infoServer.getImagePath(),
                                infoServer.getDoc_id());
            }
        }
    }

    public void syncConDatabase() {
        int i;
        QuestionInfo info;
        QuestionInfo infoServer;
        List<QuestionInfo> arrayLocal = sql.getAllQuestion(userId, 2);

        // 本地有、服务器没有就删除去数据库
        for (i = 0; i < arrayLocal.size(); i++) {
            info = arrayLocal.get(i);
            infoServer = arrayHaveQid(arrayConsServer, info.getID(),
                                      info.getType());
            if (infoServer != null) {
                // Same rule as for questions: a consultation deleted locally but still on the
                // server gets a DeletConTask removal request rather than an update.
                if (info.isDel()) {

                    DeletConTask dt = new DeletConTask();
                    dt.qid = String.valueOf(info.getID());
                    dt.execute("");
                } else {
                    sql.updateQuestion(infoServer);
                }
            } else {
                sql.delet(String.valueOf(info.getID()),
                          String.valueOf(userId),
                          String.valueOf(info.getType()));
            }
        }

        // 服务器有、本地没有就插入数据库
        for (i = 0; i < arrayConsServer.size(); i++) {
            infoServer = arrayConsServer.get(i);
            info = arrayHaveQid(arrayLocal, infoServer.getID(),
                                infoServer.getType());
            if (info == null) {
                // The image path is always "" for consultations because the consult parser never
                // reads a photo.
                sql.addQuestion(String.valueOf(infoServer.getID()),
                                String.valueOf(userId),
                                infoServer.getTitle(),
                                infoServer.getDateTime(),
                                infoServer.isNew(), infoServer.getStatus(),
                                infoServer.getType(), "",
                                infoServer.getDoc_id());
            }
        }

    }

    /**
     * A null set is ignored. Each item leaves arrayQuestions first, then its row is marked deleted
     * and a removal request starts: type 1 takes the question path, and any other type, including
     * 3, takes the consultation path.
     */
    public void deletData(Set<QuestionInfo> qidArray) {
        String qid;
        QuestionInfo qi;
        if (qidArray != null) {
            Iterator<QuestionInfo> ite = qidArray.iterator();
            while (ite.hasNext()) {
                qi = ite.next();
                remove(qi);
                qid = qi.getID();
                if (qi.getType() == 1) {
                    sql.markQuestionDeleted(qid, userId);
                    DeletQueTask dt = new DeletQueTask();
                    dt.qid = String.valueOf(qid);
                    dt.execute("");
                } else {
                    sql.markConsultDeleted(qid, userId);
                    DeletConTask dt = new DeletConTask();
                    dt.qid = String.valueOf(qid);
                    dt.execute("");
                }
            }
        }

    }

    /**
     * Matches on both id and type and drops only the first hit.
     */
    private void remove(QuestionInfo qi) {
        for (int i = 0; i < arrayQuestions.size(); i++) {
            if (arrayQuestions.get(i).getID().equals(qi.getID())
                && (arrayQuestions.get(i).getType() == qi.getType())) {
                arrayQuestions.remove(i);
                break;
            }
        }
    }

    /**
     * "question" selects the questions fetcher's error; any other namespace returns the
     * consultation fetcher's error.
     */
    public Errors getError(String namespace) {
        return (namespace.equals("question")) ? getMyQuestions.getError()
                                              : getMyConsult.getError();
    }

    /**
     * Returns the time of the most recently parsed record from either fetch, not the time of a
     * particular question.
     */
    public String getQuestionCreatetime() {
        return datetime;
    }

    // 判断问答创建时间是否已超过72小时
    public boolean isEnd() {
        // Parses with the default time zone. If parsing throws ParseException, nowdate stays 0 and
        // the result is true; the threshold constant is 72 × 3,600,000 ms.
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        long nowdate = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            c.setTime(df.parse(getQuestionCreatetime()));
            nowdate = c.getTimeInMillis();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (now - nowdate) > 259200000;
    }

    /**
     * Sends one question-removal request for qid in the background. qid must be set before
     * execute, the execute argument is ignored, and the outcome is only logged.
     */
    private class DeletQueTask extends AsyncTask<String, Integer, String> {
        private boolean isDelet;
        public String qid;
        public String userid;

        private RemoveMyQuestion removeUtil = new RemoveMyQuestion(mContext);

        @Override
        protected String doInBackground(String... params) {

            isDelet = removeUtil.doRemove(qid);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("deletQuestion", String.valueOf(isDelet));
        }

    }

    /**
     * Works like DeletQueTask but goes through the consultation removal call.
     */
    private class DeletConTask extends AsyncTask<String, Integer, String> {
        private boolean isDelet;
        public String qid;
        public String userid;
        private RemoveConsultation removeUtil = new RemoveConsultation(
                mContext);

        @Override
        protected String doInBackground(String... params) {

            isDelet = removeUtil.doRemove(qid);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("deletConsult", String.valueOf(isDelet));
        }

    }

}
