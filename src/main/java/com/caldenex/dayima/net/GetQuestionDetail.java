/*
 * Requests one question's detail through AskHttpGet with the ques_new action, using the question
 * id as both parameter and sign.
 */
package com.caldenex.dayima.net;

import android.content.Context;

/**
 * 获取问题详情
 */
public class GetQuestionDetail extends AskHttpGet {

    /**
     * Holds the id from the last doGetDetail call; it is empty until then.
     */
    String questionID = "";

    public GetQuestionDetail(Context context) {
        super(context);
        setAction("ques_new");
    }

    public boolean doGetDetail(String questionID) {
        this.questionID = questionID;
        this.addParam("qid", questionID);
        this.setSign(questionID);
        return doSubmit();
    }

}
