/*
 * Handles the reply to a withdrawal request: a failure shows the server message and may reveal the
 * certification button, while success closes the screen and deducts the amount from the locally
 * stored teacher.
 */
package com.study.teacher.certificate;

import com.study.library.api.base.ResultCallback;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;

import org.json.JSONObject;

class WithdrawCallback extends ResultCallback {

    final WithdrawalFragment owner;

    WithdrawCallback(WithdrawalFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onResultFailed(JSONObject json) {
        owner.showToastShort(getMsgFromData(json));
        String result = getResultFromData(json);
        // This result code alone reveals the certificate upload button.
        if (result.equals("WITHDRAWAL_TEACHER_MUST_BE_CERTIFICATE")) {
            owner.aq.id(R.id.certificate_btn).visible();
        }
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        owner.showToastLong("您的提现申请提交成功，我们会在五个工作日内为您审核提现，请保持手机畅通。");
        owner.getActivity().finish();
        if (null != owner.teacher) {
            // amount is already in the balance's unit: 100 coins from a gold of 500 leaves 400,
            // and 20 yuan, stored as 200, comes off getOfferMoney.
            if (owner.withdrawType == 0) {
                owner.teacher.setGold(owner.teacher.getGold() - owner.amount);
            } else {
                owner.teacher.setOfferMoney(owner.teacher.getOfferMoney() - owner.amount);
            }
            SessionManager.getInstance().saveTeacher(owner.teacher);
        }
    }
}
