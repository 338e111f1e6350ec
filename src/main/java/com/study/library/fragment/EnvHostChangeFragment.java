/*
 * Shows a radio group of server environments, where each button's tag holds its integer
 * environment index. When the activity is created, the button matching BaseApi.selectedEnvIndex is
 * checked before the listener is attached, so this initial check does not call switchEnv. Later
 * selections pass the chosen tag to BaseApi.switchEnv.
 */
package com.study.library.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.study.library.R;
import com.study.library.api.base.BaseApi;
import com.tomkey.commons.base.AndFragment;

/**
 * Selects the server environment whose radio button tag matches BaseApi.selectedEnvIndex; changing
 * the selection switches the environment.
 */
public class EnvHostChangeFragment extends AndFragment {
    private RadioGroup mRadioGroup;

    @Override
    public void onRefreshUI() {}

    @Override
    protected int contentView() {
        return R.layout.fragment_env_host_change;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRadioGroup = (RadioGroup) aq.id(R.id.radio_group).getView();
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            final View childView = mRadioGroup.getChildAt(i);
            if (childView instanceof RadioButton) {
                // Each RadioButton child needs a tag that parses as an integer, or parseInt
                // throws. The loop stops at the first match.
                if (BaseApi.selectedEnvIndex == Integer.parseInt(childView.getTag().toString())) {
                    ((RadioButton) childView).setChecked(true);
                    break;
                }
            }
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                final RadioButton btn = (RadioButton) group.findViewById(checkedId);
                // Buttons without a tag do not change the environment.
                if (btn.getTag() != null) {
                    BaseApi.switchEnv(Integer.parseInt(btn.getTag().toString()));
                }
            }
        });
    }


}
