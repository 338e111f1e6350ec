/*
 * Adds further student requests on top of StudentApi: additional comments on answers, rankings,
 * appraisals, remaining free questions, sharing, taking a question off the shelves, and invitation
 * codes. Because it extends StudentApi, url("/x") resolves to StudentApi's helper and gets the
 * "/student" prefix. Each method fills a ChainMap and passes the URL, the map and the callback to
 * AndQuery.ajaxJson. Calls that act for a student send studentId with the caller-supplied
 * password. freeQuestionLeft and getAskedTeacherList are the exceptions: they send the id alone.
 */
package com.study.library.api;

import android.text.TextUtils;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.RankType;
import com.study.library.tools.SerialInfo;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.androidquery.HttpCallback;
import com.tomkey.commons.tools.ChainMap;

import java.io.File;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 1.2版 接口
 * </pre>
 */
public class StudentApi_1_2 extends StudentApi{
    /**
     * This is the File variant. The title is always sent, and pic is added only when it is
     * non-null.
     */
    public static void publishAdditionalComment(AndQuery query, ResultCallback callback, int studentId, String password, int answerId, String title, File pic) {
        ChainMap params = ChainMap.create("studentId", studentId).put("password", password).put("answerId", answerId).put("title", title);
        if (pic != null) {
            params.put("pic", pic);
        }
        query.ajaxJson(url("/question/answer/additional/comment/publish"), params.map(), callback);
    }

    /**
     * This is the URL variant, and it posts to the same path as the File variant.
     * TextUtils.isEmpty treats null and "" alike, so an empty title, picUrl or soundUrl is left
     * out. soundTime travels only with soundUrl. With title "", picUrl "a.jpg" and soundUrl null,
     * the map holds studentId, password, answerId and picUrl.
     */
    public static void publishAdditionalComment(AndQuery query, ResultCallback callback, int studentId, String password, int answerId, String title, String picUrl, String soundUrl, int soundTime) {
        ChainMap params = ChainMap.create("studentId", studentId).put("password", password).put("answerId", answerId);
        if (!TextUtils.isEmpty(title))
            params.put("title", title);

        if (!TextUtils.isEmpty(picUrl))
            params.put("picUrl", picUrl);

        if (!TextUtils.isEmpty(soundUrl)) {
            params.put("soundUrl", soundUrl);
            params.put("soundTime", soundTime);
        }

        query.ajaxJson(url("/question/answer/additional/comment/publish"), params.map(), callback);
    }

    /**
     * Takes an HttpCallback<JSONObject> instead of a ResultCallback. Paging by createdTime and
     * pageSize goes into the URL through url(path, params).
     */
    public static void additionalComments(AndQuery query, HttpCallback<JSONObject> callback, int answerId, long createdTime, int pageSize) {
        query.ajaxJson(url("/question/answer/additional/comments", ChainMap.create("answerId", answerId)
                .put("createdTime", createdTime)
                .put("pageSize", pageSize)), callback);
    }

    public static void isForceUpdate(AndQuery query, ResultCallback callback) {
        // Calls the three-argument url directly, so the "/student" prefix is not applied. The path
        // ends with the installed version code read from the query's context.
        query.ajaxJson(url("", "/common/force/update/student/" + SerialInfo.getVersionCode(query.getContext()), null), callback);
    }

    public static void answerRank(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/answer/rank"), callback);
    }

    public static void goldRank(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/gold/rank"), callback);
    }

    public static void rank(AndQuery query, RankType rankType, ResultCallback callback) {
        // A null rankType throws NullPointerException at the switch. GOLD and EXPERIENCE hit the
        // same paths as goldRank and the inherited experienceRank. Any other value sends no
        // request, so the callback is never called.
        switch (rankType) {
            case INVITATION:
                query.ajaxJson(url("/invitation/rank"), callback);
                break;
            case GOLD:
                query.ajaxJson(url("/gold/rank"), callback);
                break;
            case EXPERIENCE:
                query.ajaxJson(url("/experience/rank"), callback);
                break;
            default:
                break;
        }
    }

    public static void publishAppraisal(AndQuery query, ResultCallback callback, int studentId, String password, int answerId, String content, int score) {
        ChainMap params = ChainMap.create("studentId", studentId).put("password", password)
                .put("answerId", answerId)
                .put("content", content)
                .put("score", score);
        query.ajaxJson(url("/question/answer/appraisal"), params.map(), callback);
    }

    public static void freeQuestionLeft(AndQuery query, ResultCallback callback, int studentId) {
        ChainMap params = ChainMap.create("studentId", studentId);
        query.ajaxJson(url("/question/remain/free/question"), params.map(), callback);
    }

    /**
     * Overloads the inherited share(query, callback, userId, password) and is chosen by the extra
     * argument. It posts to the same "/share" path but also sends mediaType under "type", and it
     * passes the params as a map instead of in the URL.
     */
    public static void share(AndQuery query, ResultCallback callback, int studentId, String password, String mediaType) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("type", mediaType);
        query.ajaxJson(url("/share"), params.map(), callback);
    }

    public static void getShareContent(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/share/content"), callback);
    }

    public static void getAskedTeacherList(AndQuery query, ResultCallback callback, int studentId) {
        ChainMap params = ChainMap.create("studentId", studentId);
        query.ajaxJson(url("/question/teacher/list"), params.map(), callback);
    }

    public static void offShelveQuestion(AndQuery query, ResultCallback callback, int studentId, String password, int questionId) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("questionId", questionId);
        query.ajaxJson(url("/question/off/shelves"), params.map(), callback);
    }

    public static void invitationRecords(AndQuery query, ResultCallback callback, int studentId, String password, int pageSize, long weight) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("pageSize", pageSize)
                .put("createdTime", weight);
        // The weight argument is sent under the key "createdTime".
        query.ajaxJson(url("/invitation/records"), params.map(), callback);
    }

    public static void invitationInfo(AndQuery query, ResultCallback callback, int studentId, String password) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password);
        query.ajaxJson(url("/invitation/info"), params.map(), callback);
    }

    public static void getInvitationCode(AndQuery query, ResultCallback callback, int studentId, String password) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password);
        query.ajaxJson(url("/invitation/code"), params.map(), callback);
    }

    public static void submintInvitationCode(AndQuery query, ResultCallback callback, int studentId, String password, String code) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("code", code);
        query.ajaxJson(url("/invitation/code/submit"), params.map(), callback);
    }
}
