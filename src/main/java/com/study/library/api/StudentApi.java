package com.study.library.api;

import android.text.TextUtils;

import com.study.library.api.base.BaseApi;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.CircleSortType;
import com.study.library.model.Grade;
import com.study.library.model.MediaType;
import com.study.library.model.QuestionStatus;
import com.study.library.model.Subject;
import com.study.library.model.UserType;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.tools.ChainMap;
import com.tomkey.commons.tools.MD5;

import java.io.File;
import java.util.HashMap;

/**
 * <pre>
 *     desc   : 学生app接口
 *     remark : 其中涉及到状态或者类型的，请服务器端简单搜索一下
 *     weight : 权重有时表示page，表示第一个数据的序号，有时表示created时间，表示最后一个数据的创建时间
 * </pre>
 */
public class StudentApi extends BaseApi {

    /**
     * Every StudentApi path is built under this prefix. StudentApi_1_2 paths are too, because that
     * subclass calls these helpers.
     */
    private static final String STUDENT_URL = "/student";

    // convenient method for make url
    static String url(String path, ChainMap params) {
        // Package-private rather than private, so StudentApi_1_2 in the same package can reuse it.
        return url(STUDENT_URL, path, params);
    }

    // convenient method for make url
    static String url(String path) {
        return url(path, null);

    }

    public static void register(AndQuery query, ResultCallback callback, String name, String email, String password, String deviceId) {
        // The password is hashed with MD5 here, so callers pass the plain text. A null password
        // throws NullPointerException at getBytes(). The device id goes under the lowercase key
        // "deviceid".
        HashMap<String, Object> params = ChainMap.create("name", name)
                .put("email", email)
                .put("deviceid", deviceId)
                .put("password", MD5.getMD5(password.getBytes())).map();
        query.ajaxJson(url("/register"), params, callback);
    }

    /**
     * 登录
     *
     * @param query
     * @param callback
     * @param email
     * @param password
     * @param deviceid
     */
    public static void login(AndQuery query, ResultCallback callback, String email, String password, String deviceid) {
        // The password is sent exactly as passed, with no hashing here, unlike register.
        query.ajaxJson(url("/login", ChainMap.create("email", email)
                .put("password", password).put("deviceid", deviceid)), callback);
    }

    /**
     * 第三方登录
     *
     * @param query
     * @param callback
     * @param name
     * @param avatar
     * @param type
     * @param social_uid
     */
    public static void socialLogin(AndQuery query, ResultCallback callback, String name, String avatar, MediaType type, String mediaUid) {
        // The password field is the MD5 of the media uid. Concatenating "" turns a null mediaUid
        // into the text "null", so the hash is taken over those four characters instead of
        // throwing. The uid key is spelled "mediaUId".
        query.ajaxJson(url("/social/login", ChainMap.create("name", name)
                .put("avatar", avatar).put("mediaType", type).put("mediaUId", mediaUid)
                .put("password", MD5.getMD5((mediaUid + "").getBytes()))), callback);
    }

    /**
     * student get student information
     *
     * @param query
     * @param callback
     * @param studentId
     */
    public static void getStudent(AndQuery query, ResultCallback callback, int studentId) {
        query.ajaxJson(url("/get", ChainMap.create("studentId", studentId)), callback);
    }

    /**
     * student 商品列表
     *
     * @param query
     * @param callback
     */
    public static void getProduct(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/gold/product/list"), callback);
    }

    /**
     * student 提交问答
     *
     * @param query        AndQuery
     * @param callback     ResultCallback
     * @param password     学生密码的MD5
     * @param studentId    用户id
     * @param grade        年级名称
     * @param subject      科目名称
     * @param title        内容
     * @param gold         悬赏的金币
     * @param teacherId    指定老师id，为0时不指定
     * @param picUrl       图片url，可为空
     */
    public static void publishQuestion(AndQuery query, ResultCallback callback, int studentId, String password,
                                       Grade grade, Subject subject, String title, int gold, int teacherId, String picUrl) {
        // Per the doc, password is already the MD5, and it is not hashed again here.
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("grade", grade)
                .put("subject", subject)
                .put("title", title)
                .put("gold", gold);
        // 0 means no specific teacher, so the key is left out rather than sent as 0.
        if (teacherId != 0) {
            params.put("teacherId", teacherId);
        }
        // A null or empty picUrl is dropped, so the key is sent only when there is an image.
        if (!TextUtils.isEmpty(picUrl)) {
            params.put("picUrl", picUrl);
        }
        query.ajaxJson(url("/question/publish"), params.map(), callback);
    }

    public static void updateInfo(AndQuery query, ResultCallback callback, int studentId, String password, String name, String description, File avatarFile) {
        // A null name or description is sent as an empty string, so both keys are always present.
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("name", name == null ? "" : name)
                .put("description", description == null ? "" : description);
        String path;
        // A non-null avatar switches to a different endpoint. Without one, the avatarFile key is
        // never sent.
        if (avatarFile != null) { // update with avatar
            params.put("avatarFile", avatarFile);
            path = "/update/with/avatar";
        } else {
            path = "/update";
        }

        query.ajaxJson(url(path), params.map(), callback);
    }

    public static void updateAvatar(AndQuery query, ResultCallback callback, int studentId, String password, File avatarFile) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password);
        // Unlike in updateInfo, avatarFile is put here even when it is null.
        params.put("avatarFile", avatarFile);

        query.ajaxJson(url("/update/avatar"), params.map(), callback);
    }

    /**
     * student、teacher 获取问答详情
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     * @param questionId 问答id
     */
    public static void getQuestionDetail(AndQuery query, ResultCallback callback, int questionId) {
        query.ajaxJson(url("/question/detail", ChainMap.create("questionId", questionId)), callback);
    }

    /**
     * 根据回答id获取问答详情
     *
     * @param query
     * @param callback
     * @param questionId
     * @param answerId
     */
    public static void getQuestionDetailByAnswerId(AndQuery query, ResultCallback callback, int questionId, int answerId) {
        // Same path as getQuestionDetail; only the extra answerId differs.
        query.ajaxJson(url("/question/detail", ChainMap.create("questionId", questionId)
                .put("answerId", answerId)), callback);
    }

    /**
     * student 获取微信支付订单号
     *
     * @param query     AndQuery
     * @param callback  ResultCallback
     * @param productId 商品id
     * @param studentId 用户id
     * @param password  加密后用户密码
     */
    public static void getOrderNumber(AndQuery query, ResultCallback callback, int productId, int studentId, String password) {
        query.ajaxJson(url("/gold/order/create", ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("productId", productId)), callback);
    }

    /**
     * 微信充值的时候，获取订单号之后查询订单的状态
     *
     * @param query
     * @param callback
     * @param orderNumber
     * @param studentId
     * @param password
     */
    public static void queryOrder(AndQuery query, ResultCallback callback, String orderNumber, int studentId, String password) {
        query.ajaxJson(url("/gold/order/query", ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("orderNumber", orderNumber)), callback);
    }

    /**
     * 问答大厅已支付的问答（不含当前学生的问答）
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     * @param grade      年级
     * @param subject    科目
     * @param weight     创建时间
     * @param pageSize 每页大小
     */
    public static void getPaidQuestions(AndQuery query, ResultCallback callback, Grade grade, Subject subject, long weight, int pageSize) {
        query.ajaxJson(url("/question/paid", ChainMap.create("grade", grade)
                .put("subject", subject)
                .put("weight", weight)
                .put("pageSize", pageSize)), callback);
    }

    /**
     * student 获取某个学生的问答列表
     *
     * @param query     AndQuery
     * @param callback  ResultCallback
     * @param studentId 需查询的学生id
     * @param weight    创建时间
     * @param pageSize 每页大小
     */
    public static void getStudentQuestions(AndQuery query, ResultCallback callback, int studentId, long weight, int pageSize, QuestionStatus status, Subject subject) {
        // status and subject are put as given, including null.
        query.ajaxJson(url("/question/who", ChainMap.create("studentId", studentId)
                .put("weight", weight)
                .put("pageSize", pageSize)
                .put("status", status)
                .put("subject", subject)), callback);
    }

    /**
     * student 对问答的回答进行满意评价
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     * @param studentId  用户id
     * @param password   用户密的MD5
     * @param questionId 问答id
     * @param answerId   学生应的回答id
     * @param score      老师评分
     * @param content      评价内容
     */
    public static void satisfyAnswer(AndQuery query, ResultCallback callback, int questionId, int studentId, String password, int answerId, int score, String content) {
        query.ajaxJson(url("/question/answer/satisfy", ChainMap.create("studentId", studentId)
                .put("score", score)
                .put("content", content)
                .put("password", password)
                .put("questionId", questionId)
                .put("answerId", answerId)), callback);


    }

    /**
     * student 对问答的回答进行不满意评价，问答退款中
     *
     * @param query
     * @param callback
     * @param questionId
     * @param studentId
     * @param password
     * @param answerId
     * @param reason     拒绝理由
     */
    public static void unsatisfyAnswer(AndQuery query, ResultCallback callback, int questionId, int studentId, String password, int answerId, String reason) {
        query.ajaxJson(url("/question/answer/unsatisfy",
                ChainMap.create("studentId", studentId).put("password", password)
                        .put("questionId", questionId).put("answerId", answerId).
                        put("reason", reason)), callback);
    }

    /**
     * student 签到
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     * @param studentId 用户id
     * @param password  用户密码的MD5
     */
    public static void sign(AndQuery query, ResultCallback callback, int studentId, String password) {
        query.ajaxJson(url("/sign", ChainMap.create("studentId", studentId).put("password", password)), callback);
    }

    /**
     * 分享接口
     *
     * @param query
     * @param callback
     * @param userId
     * @param password
     */
    public static void share(AndQuery query, ResultCallback callback, int userId, String password) {
        // The userId argument is sent under the key "studentId".
        query.ajaxJson(url("/share", ChainMap.create("studentId", userId)
                .put("password", password)), callback);
    }

    /**
     * 经验排行榜
     *
     * @param query
     * @param callback
     */
    public static void experienceRank(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/experience/rank"), callback);
    }

    /**
     * student 获取个人消息
     *
     * @param query     AndQuery
     * @param callback  ResultCallback
     * @param weight    创建时间
     * @param pageSize  每页大小
     * @param studentId 学生id
     */
    public static void listMessages(AndQuery query, ResultCallback callback, long weight, int pageSize, int studentId) {
        // weight is sent as "createdTime", so it carries the creation time of the last item shown.
        query.ajaxJson(url("/message/list", ChainMap.create("createdTime", weight)
                .put("pageSize", pageSize)
                .put("studentId", studentId)), callback);
    }

    /**
     * 帖子列表
     *
     * @param query
     * @param callback
     * @param index     创建时间 用于定位
     * @param pageSize  每页大小
     * @param sortType  列表类型 （最新hot lasted  精华 essence）
     * @param userId    用户
     * @param circleId  圈子ID 默认 全部
     */
    public static void getCirclePosts(AndQuery query, ResultCallback callback, long index, int pageSize, CircleSortType sortType, long userId, UserType userType, int circleId) {
        // index travels under the key "weight".
        ChainMap params = ChainMap.create("sortType", sortType)
                .put("weight", index)
                .put("pageSize", pageSize)
                .put("userId", userId)
                .put("userType", userType);
        // A negative circleId leaves the key out. Any value from 0 upward is sent, including 0.
        if (circleId >= 0) {
            params.put("circleId", circleId);
        }
        query.ajaxJson(url("/post/list", params), callback);
    }

    /**
     * 获取自己获得的所有帖子
     *
     * @param query
     * @param callback
     * @param index     创建时间 用于定位
     * @param pageSize  每页大小
     * @param studentId 学生
     */
    public static void getCirclePostsOfStudent(AndQuery query, ResultCallback callback, long index, int pageSize, long studentId) {
        query.ajaxJson(url("/post/list/me", ChainMap.create("weight", index)
                .put("pageSize", pageSize)
                .put("studentId", studentId)), callback);
    }

    /**
     * 获取评论列表
     *
     * @param query
     * @param callback
     * @param createdTime 创建时间 用于定位
     * @param postId      帖子Id
     * @param pageSize    每页大小
     */
    public static void getCircleComments(AndQuery query, ResultCallback callback, long createdTime, long postId, int pageSize) {
        query.ajaxJson(url("/post/comment/list", ChainMap.create("createdTime", createdTime)
                .put("postId", postId)
                .put("pageSize", pageSize)), callback);
    }

    public static void getPostDetail(AndQuery query, ResultCallback callback, long postId, long userId, UserType userType) {
        query.ajaxJson(url("/post/detail", ChainMap.create("postId", postId)
                .put("userId", userId)
                .put("userType", userType)), callback);
    }

    /**
     * 赞好帖
     * @param query
     * @param callback
     * @param userId
     * @param userType
     * @param password
     * @param postId
     */
    public static void praisePost(AndQuery query, ResultCallback callback, long userId,UserType userType,String password,long postId) {
        // The fields go as a separate map rather than being built into the URL, as they are in the
        // other post reads.
        query.ajaxJson(url("/post/zan"), ChainMap.create("userId", userId)
                .put("userType", userType)
                .put("password", password)
                .put("postId", postId).map(), callback);
    }

    /**
     * student、 发表评论
     *
     * @param query         AndQuery
     * @param callback      ResultCallback
     * @param studentId     用户id
     * @param password      用户密码的MD5
     * @param postId        所评论的帖子id
     * @param title         内容
     * @param commentUserId 被回复的userId
     */
    public static void postComment(AndQuery query, ResultCallback callback, long studentId, String password, long postId, String title, UserType type, long commentUserId, String picUrl) {
        // picUrl is put even when it is null or empty, unlike in publicPost with a String picUrl.
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("postId", postId)
                .put("title", title)
                .put("picUrl", picUrl);

        // The reply target's type and id are added together or not at all. A negative id or a null
        // type sends neither, while an id of 0 still counts as a target.
        if (commentUserId >= 0 && type != null) {
            params.put("commentUserType", type);
            params.put("commentUserId", commentUserId);
        }

        query.ajaxJson(url("/post/comment/student"), params.map(), callback);
    }

    /**
     * teacher、 发表评论
     *
     * @param query         AndQuery
     * @param callback      ResultCallback
     * @param teacherId     老师id
     * @param password      老师密码的MD5
     * @param postId        所评论的帖子id
     * @param title         内容
     * @param commentUserId 被回复的userId
     */
    public static void postCommentTeacher(AndQuery query, ResultCallback callback, long teacherId, String password, long postId, String title, UserType type, long commentUserId, String picUrl) {
        ChainMap params = ChainMap.create("teacherId", teacherId)
                .put("password", password)
                .put("postId", postId)
                .put("title", title)
                .put("picUrl", picUrl);

        // Same rule as postComment. Only the id key ("teacherId") and the path differ.
        if (commentUserId >= 0 && type != null) {
            params.put("commentUserType", type);
            params.put("commentUserId", commentUserId);
        }

        query.ajaxJson(url("/post/comment/teacher"), params.map(), callback);
    }

    /**
     * 发表帖子
     *
     * @param query     AndQuery
     * @param callback  ResultCallback
     * @param studentId 用户id
     * @param password  用户密码的MD5
     * @param title     标题
     * @param pic       图片文件
     */
    public static void publicPost(AndQuery query, ResultCallback callback, long studentId, String password, String title, File pic, int circleId) {
        // This overload uploads the image File itself. Passing a bare null for the picture
        // argument does not compile, because it matches both this overload and the String
        // overload; a cast is needed.
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("title", title)
                .put("pic", pic)
                .put("circleId", circleId);
        query.ajaxJson(url("/post/publish"), params.map(), callback);
    }

    public static void publicPost(AndQuery query, ResultCallback callback, long studentId, String password, String title, String picUrl, int circleId) {
        ChainMap params = ChainMap.create("studentId", studentId)
                .put("password", password)
                .put("title", title)
                .put("circleId", circleId);
        // A null or empty picUrl is dropped, so the post carries no image key.
        if (!TextUtils.isEmpty(picUrl)) {
            params.put("picUrl", picUrl);
        }
        query.ajaxJson(url("/post/publish"), params.map(), callback);
    }

    /**
     * 论坛的回复详情
     *
     * @param query
     * @param callback
     * @param commentId
     */
    public static void getCommentDetail(AndQuery query, ResultCallback callback, long commentId) {
        // commentId is sent under the key "postCommentId".
        query.ajaxJson(url("/post/comment/detail", ChainMap.create("postCommentId", commentId)), callback);
    }

    /**
     * 查看活动是否开启
     * @param query
     * @param callback
     */
    public static void activityEnable(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/invitation/activity/enable"),callback);
    }

    /**
     * 查看活动是否提交过验证吗
     * @param query
     * @param callback
     */
    public static void codeIsSubmit(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/invitation/code/is/submit"),callback);
    }

    /**
     * 获取帖子的置顶列表
     * @param query
     * @param callback
     * @param userId
     * @param userType
     * @param circleId
     */
    public static void getPostStickList(AndQuery query, ResultCallback callback, long userId, UserType userType, int circleId) {
        // circleId is always sent here, unlike in getCirclePosts, which drops negative values.
        query.ajaxJson(url("/post/stick/list", ChainMap.create("userId", userId).put("userType", userType)
                .put("circleId", circleId)),callback);
    }

    /**
     *  获取学生的圈子列表
     * @param query
     * @param callback
     */
    public static void getStudentCircleList(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/circle/list"), callback);
    }
}
