/*
 * Adds more teacher-side request wrappers on top of TeacherApi. It reuses the parent's url helpers
 * by inheritance, so every path stays under the teacher prefix except the force-update check. As
 * in the parent, each static method packs its arguments into a ChainMap and passes the URL, an
 * optional map and the callback to AndQuery.ajaxJson, keeping no state. Optional text, picture and
 * sound fields are added only when present.
 */
package com.study.library.api;

import android.text.TextUtils;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Certificate;
import com.study.library.model.Grade;
import com.study.library.model.RankType;
import com.study.library.model.Subject;
import com.study.library.tools.SerialInfo;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.androidquery.HttpCallback;
import com.tomkey.commons.tools.ChainMap;

import java.io.File;

import org.json.JSONObject;

public class TeacherApi_1_2 extends TeacherApi {

    public static void publishAdditionalComment(AndQuery aq, ResultCallback callback, int teacherId, String password, int answerId, String title, File pic) {
        // Here title is always put, even when null, and pic is a File that is attached only when
        // non-null; the overload below works with picture and sound URLs instead.
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId).put("password", password).put("answerId", answerId).put("title", title);
        if (pic != null) {
            paramsMap.put("pic", pic);
        }
        aq.ajaxJson(url("/question/answer/additional/comment/publish"), paramsMap.map(), callback);
    }

    public static void publishAdditionalComment(AndQuery aq, ResultCallback callback, int teacherId, String password, int answerId, String title, String picUrl, String soundUrl, int soundTime) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId).put("password", password).put("answerId", answerId);
        if (!TextUtils.isEmpty(title)) {
            paramsMap.put("title", title);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            paramsMap.put("picUrl", picUrl);
        }
        // The duration travels only with a non-empty soundUrl, matching TeacherApi.uploadAnswer.
        if (!TextUtils.isEmpty(soundUrl)) {
            paramsMap.put("soundUrl", soundUrl);
            paramsMap.put("soundTime", soundTime);
        }
        aq.ajaxJson(url("/question/answer/additional/comment/publish"), paramsMap.map(), callback);
    }

    /**
     * Unlike the other calls here, it takes an HttpCallback of JSONObject rather than a
     * ResultCallback.
     */
    public static void additionalComments(AndQuery aq, HttpCallback<JSONObject> callback, int answerId, long createdTime, int pageSize) {
        aq.ajaxJson(url("/question/answer/additional/comments", ChainMap.create("answerId", answerId).put("createdTime", createdTime).put("pageSize", pageSize)), callback);
    }

    public static void isForceUpdate(AndQuery aq, ResultCallback callback) {
        // Calls the three-argument url with an empty base instead of the teacher prefix, so the
        // path starts at /common, and it appends the app's version code from SerialInfo to the
        // path.
        aq.ajaxJson(url("", "/common/force/update/teacher/" + SerialInfo.getVersionCode(aq.getContext()), null), callback);
    }

    /**
     * Hits the same endpoint as rank with CORRECT, and withdrawalRank below matches rank with
     * WITHDRAWAL.
     */
    public static void correctRank(AndQuery aq, ResultCallback callback) {
        aq.ajaxJson(url("/correct/rank", null), callback);
    }

    public static void withdrawalRank(AndQuery aq, ResultCallback callback) {
        aq.ajaxJson(url("/withdrawal/rank", null), callback);
    }

    public static void rank(AndQuery aq, RankType rankType, ResultCallback callback) {
        // Switching on a null rankType throws NullPointerException, and a RankType not listed in
        // these three cases sends no request and never calls the callback.
        switch (rankType) {
            case CORRECT:
                aq.ajaxJson(url("/correct/rank"), callback);
                break;
            case WITHDRAWAL:
                aq.ajaxJson(url("/withdrawal/rank"), callback);
                break;
            case GOLD:
                aq.ajaxJson(url("/gold/rank"), callback);
                break;
        }
    }


    public static void uploadCertificate(AndQuery aq, ResultCallback callback, File idFile, File qualificationFile, String password, Certificate certificate) {
        // certificate must be non-null because its getters are read here, and both files go into
        // the same map as the certificate fields.
        ChainMap paramsMap = ChainMap.create("identityCardFile", idFile).put("qualificationFile", qualificationFile)
                .put("password", password).put("teacherId", certificate.getTeacherId()).put("name", certificate.getName())
                .put("identity", certificate.getIdentity()).put("school", certificate.getSchool());
        aq.ajaxJson(url("/certificate/upload"), paramsMap.map(), callback);
    }

    /**
     * teacherId is boxed, so a null id is put into the map as it is.
     */
    public static void viewCertificate(AndQuery aq, ResultCallback callback, Integer teacherId, String password) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId)
                .put("password", password);
        aq.ajaxJson(url("/certificate/view"), paramsMap.map(), callback);
    }

    public static void getTeacherMinGold(AndQuery aq, ResultCallback callback, int teacherId, Grade grade) {
        // grade is sent as its toString text and must be non-null, unlike the other calls, which
        // put the Grade object itself.
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId)
                .put("grade", grade.toString());
        aq.ajaxJson(url("/question/me/min/gold/get"), paramsMap.map(), callback);
    }

    public static void getAskedMeQuestions(AndQuery aq, ResultCallback callback, Grade grade, Subject subject, long createdTime, int pageSize, int teacherId) {
        // The status is fixed to "READY", so only questions in that state are requested.
        aq.ajaxJson(TeacherApi_1_2.url("/question/me/list", ChainMap.create("grade", grade).put("subject", subject)
                .put("teacherId", teacherId).put("createdTime", createdTime).put("status", "READY").put("pageSize", pageSize)), callback);
    }

    public static void setMinGoldForGrades(AndQuery aq, ResultCallback callback, int teacherId, String password, String limits) {
        // limits is a single preformatted string passed through unchanged; this method builds no
        // per-grade structure itself.
        aq.ajaxJson(TeacherApi_1_2.url("/question/me/min/gold", ChainMap.create("teacherId", teacherId)
                .put("password", password).put("limits", limits)), callback);
    }

    public static void questionShelves(AndQuery aq, ResultCallback callback, int teacherId, String password, int questionId) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId)
                .put("password", password).put("questionId", questionId);
        aq.ajaxJson(TeacherApi_1_2.url("/question/off/shelves"), paramsMap.map(), callback);
    }
}
