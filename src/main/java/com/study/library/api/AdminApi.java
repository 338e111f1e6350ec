package com.study.library.api;

import com.study.library.api.base.BaseApi;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.MessageType;
import com.study.library.model.WithdrawalStatus;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.tools.ChainMap;

/**
 * <pre>
 *     desc   : admin app接口
 *     remark : 其中涉及到状态或者类型的，请服务器端简单搜索一下
 *     weight : 权重有时表示page，表示第一个数据的序号，有时表示created时间，表示最后一个数据的创建时间
 * </pre>
 */
public class AdminApi extends BaseApi {

    /**
     * Prefix that the private url helpers pass to BaseApi, so every path in this class sits under
     * the admin base.
     */
    private static final String ADMIN_URL = "/admin";

    // convenient method for make url
    private static String url(String path, ChainMap params) {
        // Parameters given here are built into the request URL. Methods that call params.map()
        // pass their fields to ajaxJson as a separate argument instead.
        return url(ADMIN_URL, path, params);
    }

    // convenient method for make url
    private static String url(String path) {
        return url(path, null);
    }

    /**
     * admin 处理资金提现请求
     *
     * @param query        AndQuery
     * @param callback     ResultCallback
     * @param withdrawalId 需要处理的提现记录的Id
     * @param handler      处理人的id
     * @param message      处理信息
     * @param status       '待付款','暂停提现','付款成功' （目前移动端不可以）
     */
    public static void handleWithdrawal(AndQuery query, ResultCallback callback,
                                        Integer withdrawalId, Integer handler, String message, WithdrawalStatus status) {
        // withdrawalId and handler are boxed Integers, so a null value reaches ChainMap unchanged
        // instead of failing here. status goes in as the enum value.
        query.ajaxJson(url("/withdrawal/handle",
                ChainMap.create("withdrawalId", withdrawalId).put("handler", handler).put("message", message).put("status", status)), callback);
    }

    /**
     * admin 退款中列表
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     * @param weight     创建时间
     * @param pageSize   每页大小
     */
    public static void listRefundingQuestions(AndQuery query, ResultCallback callback, long weight, int pageSize) {
        // This list sends its paging cursor under "weight", while listWithdrawal and listMessages
        // send it under "createdTime". Each key has to match what its endpoint reads.
        query.ajaxJson(url("/refunding",
                ChainMap.create("weight", weight).put("pageSize", pageSize)), callback);
    }

    /**
     * admin 退款处理
     *
     * @param query   AndQuery
     * @param callback   ResultCallback
     * @param questionId   问答ID
     * @param handler      处理人的Id
     * @param message      留言
     * @param isAccept     true: 退款至学生 false:维持现状
     */
    public static void handleRefund(AndQuery query, ResultCallback callback, int questionId, int handler, String message, boolean isAccept) {
        query.ajaxJson(url("/refund/handle",
                ChainMap.create("questionId", questionId).put("handler", handler)
                        .put("message", message).put("isAccept", isAccept)), callback);
    }

    /**
     * admin 提现列表
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     * @param createdTime     创建时间
     * @param pageSize   每页大小
     */
    public static void listWithdrawal(AndQuery query, ResultCallback callback, long createdTime, int pageSize) {
        query.ajaxJson(url("/withdrawal/list",
                ChainMap.create("createdTime", createdTime).put("pageSize", pageSize)), callback);
    }

    /**
     * admin 退款请求列表
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     * @param createdTime     创建时间
     * @param pageSize   每页大小
     */
    public static void listMessages(AndQuery query, ResultCallback callback, long createdTime, int pageSize) {
        // The type is always MessageType.REFUND, so this call only ever asks for refund messages,
        // even though the path is generic.
        query.ajaxJson(url("/message/list",
                ChainMap.create("createdTime", createdTime)
                        .put("pageSize", pageSize)
                        .put("type", MessageType.REFUND)), callback);
    }

    /**
     * admin 禁用老师账号
     *
     * @param query      AndQuery
     * @param teacherId  老师ID
     * @param callback   ResultCallback
     */
    public static void disableTeacher(AndQuery query, String teacherId, ResultCallback callback) {
        // The id is concatenated into the path, so a null teacherId becomes the segment "null". No
        // query parameters are sent.
        query.ajaxJson(url("/disable/teacher/" + teacherId), callback);
    }

    /**
     * admin 获取审核证书列表
     *
     * @param query      AndQuery
     * @param callback   ResultCallback
     */
    public static void listCertificate(AndQuery query, ResultCallback callback) {
        query.ajaxJson(url("/certificate/list"), callback);
    }

    /**
     * admin 处理审核证书
     *
     * @param query         AndQuery
     * @param callback      ResultCallback
     * @param certificateId 待处理证书Id
     * @param experience    经验奖励 （负数则为惩罚）
     * @param accept        accept：true 通过 ；false 拒绝
     * @param msg           msg：通过或拒绝说明
     * @param school        认证学校
     */
    public static void handleCertificate(AndQuery query, ResultCallback callback, long certificateId, long experience, boolean accept, String msg, String school) {
        ChainMap params = ChainMap.create("certificateId", certificateId)
                .put("experience", experience)
                .put("accept", accept)
                .put("msg", msg)
                .put("school", school);
        // These fields go to ajaxJson as a map rather than being built into the URL. Per the doc,
        // a negative experience is a penalty.
        query.ajaxJson(url("/certificate/handle"), params.map(), callback);
    }

    /**
     * admin 公告推送给所有用户
     *
     * @param query       AndQuery
     * @param callback    ResultCallback
     * @param pushType    推送配置（default production debug）
     * @param title       标题
     * @param description 描述
     */
    public static void pushMessageForAll(AndQuery query, ResultCallback callback, String pushType, String title, String description) {
        ChainMap params = ChainMap.create("title", title).put("description", description);
        // pushType becomes a path segment, so "debug" gives "/push/debug" under the admin prefix.
        query.ajaxJson(url("/push/" + pushType), params.map(), callback);
    }

    /**
     * admin 公告推送给单个用户
     *
     * @param query       AndQuery
     * @param callback    ResultCallback
     * @param pushType    推送配置（default production debug）
     * @param title       标题
     * @param userId
     * @param description 描述
     */
    public static void pushMessageForOne(AndQuery query, ResultCallback callback, String pushType, int userId, String title, String description) {
        ChainMap params = ChainMap.create("title", title).put("description", description);
        // The user id comes before the push type, so userId 42 with "production" gives
        // "/push/42/production".
        query.ajaxJson(url("/push/" + userId + "/" + pushType), params.map(), callback);
    }

    /**
     * admin 获取判题列表
     */
    public static void listRequetJudges(AndQuery query, ResultCallback callback, long createdTime, int pageSize) {
        query.ajaxJson(url("/question/judge/request/list",
                ChainMap.create("createdTime", createdTime)
                        .put("pageSize", pageSize)), callback);
    }

    /**
     * admin 处理判题请求
     *
     * @param query
     * @param callback ResultCallback
     * @param judgeId  请求的ID
     * @param accept   true为接受
     * @param reason   理由
     * @param score    打分
     */
    public static void HandleRequetJudges(AndQuery query, ResultCallback callback, int judgeId, boolean accept, String reason, int score) {
        // All four fields are sent on every call, including score when accept is false.
        query.ajaxJson(url("/question/judge/request/handle",
                ChainMap.create("judgeId", judgeId)
                        .put("accept", accept)
                        .put("reason", reason)
                        .put("score", score)), callback);
    }

    /**
     * admin 论坛 置顶帖子
     *
     * @param query
     * @param callback
     * @param postId   帖子id
     */
    public static void postStick(AndQuery query, ResultCallback callback, long postId) {
        ChainMap params = ChainMap.create("postId", postId);
        query.ajaxJson(url("/post/stick"), params.map(), callback);
    }

    /**
     * admin 论坛 删除帖子评论
     *
     * @param query
     * @param callback
     * @param postCommentId 帖子评论id
     */
    public static void commentDelete(AndQuery query, ResultCallback callback, long postCommentId) {
        ChainMap params = ChainMap.create("postCommentId", postCommentId);
        query.ajaxJson(url("/post/comment/delete"), params.map(), callback);
    }

    /**
     * admin 论坛 删除帖子
     *
     * @param query
     * @param callback
     * @param postId   帖子id
     */
    public static void postDelete(AndQuery query, ResultCallback callback, long postId) {
        ChainMap params = ChainMap.create("postId", postId);
        query.ajaxJson(url("/post/delete"), params.map(), callback);
    }

    /**
     * admin 禁用学生
     * @param query
     * @param callback
     * @param studentId
     */
    public static void disableStudent(AndQuery query, ResultCallback callback, String studentId) {
        // Same path pattern as disableTeacher, but here the callback comes before the id. A null
        // studentId becomes "null" in the path.
        query.ajaxJson(url("/disable/student/" + studentId), callback);
    }

}
