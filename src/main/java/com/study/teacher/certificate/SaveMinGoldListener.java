/*
 * Validates the three price fields of SettingMinGoldFragment and expands them into one Limit for
 * each of the seven grades. It serializes that list to JSON and sends it with the session
 * teacher's id and password. The fragment's progress dialog is set before the request starts.
 * SettingEditCallback receives both this listener and the same JSON string.
 */
package com.study.teacher.certificate;

import android.app.ProgressDialog;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi_1_2;
import com.study.library.model.Grade;
import com.study.library.model.Limit;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

class SaveMinGoldListener implements View.OnClickListener {
    final SettingMinGoldFragment fragment;

    SaveMinGoldListener(SettingMinGoldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {

            // Empty or non-numeric text throws NumberFormatException, which the outer catch turns
            // into the same range toast.
            int primaryMinGold = Integer.parseInt(fragment.aq.id(R.id.min_gold_et1).getText().toString());
            int juniorMinGold = Integer.parseInt(fragment.aq.id(R.id.min_gold_et2).getText().toString());
            int seniorMinGold = Integer.parseInt(fragment.aq.id(R.id.min_gold_et3).getText().toString());
            // Each value must lie within 0 to 100 inclusive; one bad field stops the save.
            if (!fragment.isInRange(primaryMinGold) || !fragment.isInRange(juniorMinGold) || !fragment.isInRange(seniorMinGold)) {
                fragment.showToastShort("请输入0~100之间的整数");
                return;
            }

            // The middle value fills all three junior grades and the high value all three senior
            // grades. Inputs 5, 10 and 20 give seven limits: 5, 10, 10, 10, 20, 20, 20.
            List<Limit> limits = new ArrayList<Limit>();
            limits.add(new Limit(Grade.PRIMARY_SCHOOL, primaryMinGold));
            limits.add(new Limit(Grade.JUNIOR_HIGH_SCHOOL_1, juniorMinGold));
            limits.add(new Limit(Grade.JUNIOR_HIGH_SCHOOL_2, juniorMinGold));
            limits.add(new Limit(Grade.JUNIOR_HIGH_SCHOOL_3, juniorMinGold));
            limits.add(new Limit(Grade.SENIOR_MIDDLE_SCHOOL_1, seniorMinGold));
            limits.add(new Limit(Grade.SENIOR_MIDDLE_SCHOOL_2, seniorMinGold));
            limits.add(new Limit(Grade.SENIOR_MIDDLE_SCHOOL_3, seniorMinGold));
            String countLimitJsonStr = JSON.toJSONString(limits);
            // The dialog goes into the fragment's package-private field, where other classes in
            // this package can reach it.
            fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), "提示", "正在设置...");
            TeacherApi_1_2.setMinGoldForGrades(fragment.aq, new SettingEditCallback(this, countLimitJsonStr),
                                               SessionManager.getInstance().getTeacher().getId(),
                                               SessionManager.getInstance().getTeacher().getPassword(), countLimitJsonStr
            );

        } catch (Exception e) {
            fragment.showToastShort("请输入0~100之间的整数");
            return;
        }
    }
}
