/*
 * Screen for withdrawing either coins or cash earnings to an account, chosen by the activity's
 * type extra. For coins it requests the exchange rate and keeps the form hidden until
 * GoldRateCallback shows it; for cash the form shows at once. AmountTextWatcher writes amount as
 * the user types, onClick sends it with the account number and name, and WithdrawCallback reacts
 * to the reply through the package-visible fields below.
 */
package com.study.teacher.certificate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.study.library.api.TeacherApi;
import com.study.library.model.Teacher;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.personalcenter.CertificateUploadActivity;
import com.tomkey.commons.base.AndFragment;

public class WithdrawalFragment extends AndFragment implements View.OnClickListener {

    /**
     * Coins-to-yuan factor, 0 until GoldRateCallback sets it.
     */
    float rate;

    /**
     * Amount in the request's unit: coins for type 0, ten per yuan for type 1.
     */
    int amount;

    private EditText amountEdit;

    Teacher teacher;

    /**
     * From the type extra, 0 when absent; 1 means cash, anything else coins.
     */
    int withdrawType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        teacher = SessionManager.getInstance().getTeacher();
        // Hidden until a failed withdrawal reports missing certification.
        aq.id(R.id.certificate_btn).gone();
        withdrawType = getActivity().getIntent().getIntExtra("type", 0);
        if (teacher != null) {
            amountEdit = (EditText) view.findViewById(R.id.withdrawal_et);
            if (withdrawType == 1) {// 金额
                // getOfferMoney is shown divided by ten, matching the times ten the watcher
                // applies.
                aq.id(R.id.withdrawal_left_gold_tv).text("可提现:" + teacher.getOfferMoney() / 10 + " 元");
                aq.id(R.id.withdrawal_money_tv).visibility(View.GONE);
                aq.id(R.id.withdrawal_progressbar).visibility(View.GONE);
                aq.id(R.id.withdrawal_fl).visibility(View.VISIBLE);
                amountEdit.setHint("提现金额");
            } else { // 学币
                aq.id(R.id.withdrawal_left_gold_tv).text("剩余学币数量:" + teacher.getGold());
                TeacherApi.getGoldToQuestionRate(aq, new GoldRateCallback(this));
            }
            amountEdit.addTextChangedListener(new AmountTextWatcher(this));
            aq.id(R.id.withdrawal_ok).clicked(this);
        }
        aq.id(R.id.certificate_btn).clicked(this);
    }

    @Override
    public void onRefreshUI() {

    }

    @Override
    protected int contentView() {
        return R.layout.fragment_withdrawal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdrawal_ok:
                // The ok button is wired only when teacher exists, so teacher is non-null here; an
                // empty account number or name stops the request.
                if (TextUtils.isEmpty(aq.id(R.id.withdrawal_bank_number_et).getText() + "")
                        || TextUtils.isEmpty(aq.id(R.id.withdrawal_name_et).getText() + "")) {
                    showToastLong("请输入完整账号或姓名");
                    return;
                }
                TeacherApi.withdrawal(aq, new WithdrawCallback(this), teacher.getId(), teacher.getPassword(),
                        aq.id(R.id.withdrawal_bank_number_et).getText() + "", amount, aq.id(R.id.withdrawal_name_et)
                        .getText() + "", withdrawType);
                break;

            case R.id.certificate_btn:
                startActivityClass(CertificateUploadActivity.class);
                break;
            default:
                break;
        }
    }
}
