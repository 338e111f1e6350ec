/*
 * Builds and sends the teacher-side HTTP requests: every public method is a static wrapper that
 * packs its arguments into a ChainMap and hands a URL plus a callback to AndQuery.ajaxJson. Each
 * path is prefixed with the teacher base path through the two url helpers, which both end in a
 * three-argument url overload. Calls either fold their parameters into the url helper or, where
 * optional fields or files are involved, build the map first and pass it to ajaxJson separately.
 * No state is kept, and results arrive only through the supplied callback. Login and registration
 * hash the plain password with MD5 before sending it, while most other calls send the password
 * they are given unchanged.
 */
package com.study.library.api;

import android.text.TextUtils;

import com.study.library.api.base.BaseApi;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Grade;
import com.study.library.model.Identity;
import com.study.library.model.MediaType;
import com.study.library.model.Subject;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.tools.ChainMap;
import com.tomkey.commons.tools.MD5;

import java.io.File;
import java.util.HashMap;

public class TeacherApi extends BaseApi {

    /**
     * Base path put in front of every method path built by the two helpers below, so each method
     * supplies only the part after it.
     */
    private static final String TEACHER_URL = "/teacher";

    static String url(String method, ChainMap params) {
        return url(TEACHER_URL, method, params);
    }

    /**
     * Used by calls whose parameters travel as a separate map or that take none; the null ChainMap
     * sends the call to the overload above.
     */
    static String url(String method) {
        return url(method, null);
    }

    public static void sendSms(AndQuery aq, ResultCallback callback, String phoneNumber) {
        aq.ajaxJson(url("/sms/send", ChainMap.create("phoneNumber", phoneNumber)), callback);
    }

    public static void validCode(AndQuery aq, ResultCallback callback, String code, String phoneNumber) {
        aq.ajaxJson(url("/valid/code", ChainMap.create("randCode", code).put("phoneNumber", phoneNumber)),
                callback);
    }

    public static void register(AndQuery aq, ResultCallback callback, String code, String phoneNumber, String email, File avatarFile, String password, String name,
                                Identity identity, String identityDesc) {
        // Code and phone number are always sent, but the email key is added only when it is
        // non-empty, so a blank email is left out rather than sent as an empty string.
        ChainMap paramsMap = ChainMap.create("randCode", code).put("phoneNumber", phoneNumber);
        if (!TextUtils.isEmpty(email)) paramsMap.put("email", email);
        // The avatar file and the identity fields are put even when null, and the password is
        // MD5-hashed here, so a null password throws before any request is made.
        paramsMap.put("avatarFile", avatarFile)
                .put("password", MD5.getMD5(password.getBytes()))
                .put("name", name).put("identity", identity).put("identityDesc", identityDesc);
        // Parameters go to ajaxJson as a map rather than through the url helper, which is the form
        // the other calls with files or optional keys also use.
        aq.ajaxJson(url("/register"), paramsMap.map(), callback);
    }

    /**
     * Applies the same MD5 hashing as register, so the value sent at login matches the one sent at
     * registration for the same password.
     */
    public static void login(AndQuery aq, ResultCallback callback, String phoneNumber, String password) {
        aq.ajaxJson(url("/login",
                ChainMap.create("phoneNumber", phoneNumber).put("password", MD5.getMD5(password.getBytes()))), callback);
    }

    public static void getReadyQuestions(AndQuery aq, ResultCallback callback, Grade grade, Subject subject, long weight, int pageSize) {
        aq.ajaxJson(url("/question/ready", ChainMap.create(
                "grade", grade).put("subject", subject).put("weight", weight).put("pageSize", pageSize)), callback);
    }

    public static void getQuestionDetail(AndQuery aq, ResultCallback callback, int id) {
        aq.ajaxJson(url("/question/detail", ChainMap.create("questionId", id)), callback);
    }

    /**
     * The password is sent exactly as given, without the MD5 step that login and register apply.
     */
    public static void answering(AndQuery aq, ResultCallback callback, int teacherId, String password, int questionId) {
        aq.ajaxJson(url("/question/answering", ChainMap.create("teacherId", teacherId)
                .put("password", password).put("questionId", questionId)), callback);
    }

    /**
     * Teacher, password and question are always sent, while title and picUrl are dropped when null
     * or empty, so an answer with neither reaches the server with only those three keys.
     */
    public static void uploadAnswer(AndQuery aq, ResultCallback callback, int questionId, int teacherId, String password, String title, String picUrl) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId).put("password", password).put("questionId", questionId);
        if (!TextUtils.isEmpty(title)) paramsMap.put("title", title);
        if (!TextUtils.isEmpty(picUrl)) paramsMap.put("picUrl", picUrl);
        aq.ajaxJson(url("/question/answer"), paramsMap.map(), callback);
    }

    /**
     * soundTime is sent only together with a non-empty soundUrl; for example, a soundUrl of ""
     * with a soundTime of 12 sends no sound keys at all.
     */
    public static void uploadAnswer(AndQuery aq, ResultCallback callback, int questionId, int teacherId, String password, String title, String picUrl, String soundUrl, int soundTime) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId).put("password", password).put("questionId", questionId);
        if (!TextUtils.isEmpty(title)) paramsMap.put("title", title);
        if (!TextUtils.isEmpty(picUrl)) paramsMap.put("picUrl", picUrl);
        if (!TextUtils.isEmpty(soundUrl)) {
            paramsMap.put("soundUrl", soundUrl);
            paramsMap.put("soundTime", soundTime);
        }
        aq.ajaxJson(url("/question/answer"), paramsMap.map(), callback);
    }

    public static void giveupAnswer(AndQuery aq, ResultCallback callback, int questionId, int teacherId, String password) {
        aq.ajaxJson(url("/question/answer/giveup", ChainMap.create("teacherId", teacherId)
                .put("password", password).put("questionId", questionId)), callback);
    }

    public static void goldRank(AndQuery aq, ResultCallback callback) {
        aq.ajaxJson(url("/gold/rank"), callback);
    }

    public static void getTeacher(AndQuery aq, ResultCallback callback, int teacherId) {
        aq.ajaxJson(url("/get", ChainMap.create("teacherId", teacherId)), callback);
    }

    /**
     * A null name or description becomes an empty string, so both keys are always present, unlike
     * the calls that drop blank fields.
     */
    public static void updateInfo(AndQuery aq, ResultCallback callback, int teacherId, String password, String name, String description) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId).put("password", password);
        paramsMap.put("name", name == null ? "" : name)
                .put("description", description == null ? "" : description);
        aq.ajaxJson(url("/update"), paramsMap.map(), callback);
    }

    public static void updateAvatar(AndQuery aq, ResultCallback callback, int teacherId, String password, File file) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId).put("password", password);
        paramsMap.put("avatarFile", file);
        aq.ajaxJson(url("/update/avatar"), paramsMap.map(), callback);
    }

    /**
     * The status overload adds one more filter key to the same path, and the overload below leaves
     * it out entirely.
     */
    public static void getTeacherQuestions(AndQuery aq, ResultCallback callback, int teacherId, long createdTime, int pageSize, String status) {
        aq.ajaxJson(url("/question/who",
                ChainMap.create("teacherId", teacherId)
                        .put("createdTime", createdTime)
                        .put("pageSize", pageSize)
                        .put("status", status)), callback);
    }

    public static void getTeacherQuestions(AndQuery aq, ResultCallback callback, int teacherId, long createdTime, int pageSize) {
        aq.ajaxJson(url("/question/who",
                ChainMap.create("teacherId", teacherId)
                        .put("createdTime", createdTime)
                        .put("pageSize", pageSize)), callback);
    }

    public static void getGoldToQuestionRate(AndQuery aq, ResultCallback callback) {
        aq.ajaxJson(url("/gold/to/money"), callback);
    }

    public static void withdrawal(AndQuery aq, ResultCallback callback, int teacherId, String password, String payAccount, int amount, String realName, int paytype) {
        // pay type 0 withdraws gold, any other type withdraws money
        if (paytype == 0) {
            // Both branches send the same amount, under the key "gold" here and "money" in the
            // else branch, each to its own endpoint.
            aq.ajaxJson(url("/withdrawal", ChainMap.create("teacherId", teacherId)
                    .put("password", password).put("payAccount", payAccount).put("gold", amount).put("name", realName)), callback);
        } else {
            aq.ajaxJson(url("/gold/offer/withdrawal", ChainMap.create("teacherId", teacherId)
                    .put("password", password).put("payAccount", payAccount).put("money", amount).put("name", realName)), callback);
        }
    }


    public static void listMessages(AndQuery aq, ResultCallback callback, long createdTime, int pageSize, int teacherId) {
        aq.ajaxJson(url("/message/list", ChainMap.create(
                "createdTime", createdTime).put("pageSize", pageSize).put("teacherId", teacherId)), callback);
    }

    /**
     * The password is derived rather than typed: it is the MD5 of the media uid, and the "" +
     * prefix turns a null uid into the text "null" instead of throwing.
     */
    public static void socialLogin(AndQuery aq, ResultCallback callback, String name, String avatar, MediaType mediaType, String mediaUid) {
        aq.ajaxJson(url("/social/login", ChainMap.create("name", name).put("avatar", avatar)
                .put("mediaType", mediaType).put("mediaUId", mediaUid)
                .put("password", MD5.getMD5(("" + mediaUid).getBytes()))), callback);
    }

    public static void firstUpdate(AndQuery aq, ResultCallback callback, int teacherId, String password, String name, String description, Identity identity, String identityDesc, String email, String avatar, File avatarFile) {
        ChainMap paramsMap = ChainMap.create("teacherId", teacherId).put("password", password).put("name", name)
                .put("description", description).put("identity", identity).put("identityDesc", identityDesc)
                .put("email", email).put("avatar", avatar);
        // Whether avatarFile is present picks the endpoint. With a file, the map also carries it
        // and goes to the with/pic path; otherwise the same map without the file goes to the plain
        // first-update path. All other profile keys are put even when null.
        if (avatarFile != null) {
            paramsMap.put("avatarFile", avatarFile);
            aq.ajaxJson(url("/update/first/with/pic"), paramsMap.map(), callback);
        } else aq.ajaxJson(url("/update/first"), paramsMap.map(), callback);

    }

    public static void goldTransform(AndQuery aq, ResultCallback callback, int teacherId, String password, int gold, int studentId) {
        aq.ajaxJson(url("/gold/transform", ChainMap.create("teacherId", teacherId)
                .put("password", password).put("gold", gold).put("studentId", studentId)), callback);
    }

    public static void requestJudge(AndQuery aq, ResultCallback callback, int teacherId, String password, int questionId, int answerId) {
        aq.ajaxJson(url("/question/answer/request/judge", ChainMap.create("teacherId", teacherId)
                .put("password", password).put("questionId", questionId).put("answerId", answerId)), callback);
    }

    public static void rejectStudentQuestion(AndQuery aq, ResultCallback callback, int teacherId, String password, int questionId, String reason) {
        aq.ajaxJson(url("/question/me/off/shelves", ChainMap.create("teacherId", teacherId)
                .put("password", password).put("questionId", questionId).put("reason", reason)), callback);
    }

    /**
     * Email form of register: only name, email and the MD5 hash are sent to the same register
     * path, with no code or phone number.
     */
    public static void register(AndQuery aq, ResultCallback callback, String name, String email, String password) {
        HashMap<String, Object> map = ChainMap.create("name", name).put("email", email)
                .put("password", MD5.getMD5(password.getBytes())).map();
        aq.ajaxJson(url("/register"), map, callback);
    }

    /**
     * Shares the login path with the phone-number form; only the identifying key differs, and the
     * password is hashed the same way.
     */
    public static void loginWithEmail(AndQuery aq, ResultCallback callback, String email, String password) {
        aq.ajaxJson(url("/login",
                ChainMap.create("email", email).put("password", MD5.getMD5(password.getBytes()))), callback);
    }

}
