/*
 * Turns a Message into the body text of a message row, choosing fixed wording or values taken from
 * the message's description according to its type. The description is a JSON object. getReason
 * reads its reason field and falls back to the title. parseWithdrawal converts its withdrawal
 * field into a Withdrawal, whose date and amount fill the withdrawal texts.
 */
package com.study.teacher.tools;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.study.library.model.Message;
import com.study.library.model.Withdrawal;
import com.study.library.tools.ToolUtil;

/**
 * 公共消息解析
 */
public class MessageTextFormatter {

    /**
     * Types without a case, and withdrawal messages whose record cannot be parsed, leave the
     * view's current text untouched, so callers clear it first if needed.
     */
    public static void showMessage(Message message, TextView messageTV) {
        if (message == null || messageTV == null) {
            return;
        }
        switch (message.getType()) {
            case REFUND:
                messageTV.setText(message.getTitle() + "\n\n理由：" + getReason(message));
                break;
            case REFUND_ACCEPT:
                messageTV.setText("管理员已经接受学生的不满意申请，学币已经返还给学生。\n\n请注意您的答题质量!");
                break;
            case REFUND_REJECT:
                messageTV.setText("管理员已拒绝学生的重新回答申请，认为您的答案正确无误，学币转到你的账户。 \n\n感谢您对我们软件的支持!");
                break;
            case PAID:
            case JUDGE_FAILED:
            case JUDGE_SUCCESS:
                // These three types share one layout: the reason, or the title when there is none,
                // followed by a thank-you line.
                messageTV.setText(getReason(message) + "\n\n感谢您对我们软件的支持!");
                break;
            case COMMON_MESSAGE:
            case CERTIFICATE_APPLY_SUCCESS:
            case CERTIFICATE_APPLY_FAILED:
                if (message != null)
                    messageTV.setText(message.getDescription());
                break;
            case WITHDRAWAL_SUCCESS:
                Withdrawal wd = parseWithdrawal(message);
                if (wd != null) {
                    messageTV.setText("您在" + ToolUtil.getDate(wd.getCreatedTime()) + "提现" + wd.getMoney() + "元成功，请及时查看你的支付宝，或者银行卡，如果有问题请及时联系工作人员。 \n\n感谢您对我们软件的支持!");
                }
                break;
            case WITHDRAWAL_FAILED:
                Withdrawal wd2 = parseWithdrawal(message);
                if (wd2 != null) {
                    messageTV.setText("您在" + ToolUtil.getDate(wd2.getCreatedTime()) + "提现" + wd2.getMoney() + "元失败。如有疑问请及时联系工作人员 \n\n感谢您对我们软件的支持!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the description is empty, has no withdrawal field, or that field fails to
     * convert; the conversion error is swallowed.
     */
    public static Withdrawal parseWithdrawal(Message message) {
        Withdrawal wd = null;
        String description = message.getDescription();
        if (!TextUtils.isEmpty(description)) {
            JSONObject jsonObject = JSON.parseObject(description);
            String withdrawalJson = jsonObject.getString("withdrawal");
            if (!TextUtils.isEmpty(withdrawalJson)) {
                try {
                    wd = JSON.parseObject(withdrawalJson, Withdrawal.class);
                } catch (Exception e) {

                }
            }
        }
        return wd;
    }

    /**
     * Returns an empty string for an empty description. For example, {"reason":"late"} yields
     * late, while {} yields the message title because the missing field reads as null.
     */
    public static String getReason(Message message) {
        String reason = "";
        String description = message.getDescription();
        if (TextUtils.isEmpty(description)) {
            return reason;
        }
        JSONObject jsonObject = JSON.parseObject(description);
        reason = jsonObject.getString("reason");
        if (TextUtils.isEmpty(reason)) {
            reason = message.getTitle();
        }
        return reason;
    }

}
