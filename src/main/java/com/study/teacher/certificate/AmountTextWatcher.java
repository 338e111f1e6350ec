/*
 * Turns each edit of the withdrawal box into the fragment's amount, in the unit the withdrawal
 * request sends, and for coin withdrawals shows the exchange value from the fragment's rate.
 */
package com.study.teacher.certificate;

import android.text.Editable;
import android.text.TextWatcher;

import com.study.teacher.R;

class AmountTextWatcher implements TextWatcher {

    final WithdrawalFragment owner;

    AmountTextWatcher(WithdrawalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Type 0 counts coins: 50 typed at a rate of 0.1 stores 50 and shows about 5.0.
            if (owner.withdrawType == 0) {
                owner.amount = Integer.parseInt(s.toString());
                owner.aq.id(R.id.withdrawal_money_tv).text("可兑换" + owner.amount * owner.rate + "元");
            } else {
                // Otherwise the yuan typed are stored times ten, so 20 becomes 200.
                owner.amount = Integer.parseInt(s.toString()) * 10;
            }
        } catch (Exception e) {
            // Empty, non-numeric or beyond-int text all land here and leave amount at 0.
            owner.amount = 0;
            // an emptied field is no invalid input: a new amount is being typed
            if (s.length() > 0) owner.showToastShort("输入不合法");
        }
    }
}
