/*
 * Screen where the teacher sets the gold asked per question for each school tier. Once the
 * activity exists, the three input fields are filled from the cached "setting_info" JSON, which
 * PersonalMainFragment also reads. Saving happens through SaveMinGoldListener, attached to the
 * custom action view of the menu's confirm item. That listener uses isInRange, aq and
 * progressDialog from this fragment.
 */
package com.study.teacher.certificate;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.alibaba.fastjson.JSON;
import com.study.library.model.Limit;
import com.study.library.tools.SharedPreferencesUtil;
import com.study.teacher.R;
import com.tomkey.commons.base.AndFragment;

import java.util.List;

public class SettingMinGoldFragment extends AndFragment {
    /**
     * Set by SaveMinGoldListener when a save starts; it is null until then.
     */
    ProgressDialog progressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setTitle("设置学币");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no cache, invalid JSON, or an empty list, the fields are left empty.
        String countLimitCache = SharedPreferencesUtil.getInstance(getActivity()).getString("setting_info");
        if (TextUtils.isEmpty(countLimitCache)) {
            return;
        }
        List<Limit> limits = null;
        try {
            limits = JSON.parseArray(countLimitCache, Limit.class);
        } catch (Exception e) {
            return;
        }

        if (limits == null || limits.size() <= 0) {
            return;
        }
        // Only the first grade of each tier fills a field, because the listener writes the same
        // value for all three grades in a tier.
        for (Limit limit : limits) {
            switch (limit.getGrade()) {
                case PRIMARY_SCHOOL:
                    aq.id(R.id.min_gold_et1).text(limit.getMinGold() + "");
                    break;
                case JUNIOR_HIGH_SCHOOL_1:
                    aq.id(R.id.min_gold_et2).text(limit.getMinGold() + "");
                    break;
                case SENIOR_MIDDLE_SCHOOL_1:
                    aq.id(R.id.min_gold_et3).text(limit.getMinGold() + "");
                    break;
            }
        }
    }

    @Override
    public void onRefreshUI() {

    }

    @Override
    protected int contentView() {
        return R.layout.fragment_setting_min_gold;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.blue_button, menu);
        ((RelativeLayout) menu.findItem(R.id.sure_btn).getActionView()).setOnClickListener(new SaveMinGoldListener(this));
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inclusive bounds: 0 and 100 pass, while -1 and 101 fail.
     */
    final boolean isInRange(int i) {
        return i >= 0 && i <= 100;
    }
}
