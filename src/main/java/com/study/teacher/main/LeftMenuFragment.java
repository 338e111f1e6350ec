/*
 * Left-hand menu: a header with the signed-in teacher's name, avatar, gold and description, or a
 * guest state, above an always-expanded ExpandableListView. initMenuData builds the group and
 * child title lists that MenuAdapter shows and that ChildClickListener matches by index. The order
 * here therefore decides what each tap does. Selections are reported through
 * OnChildSelectedListener, and selectItem lets the host mark an entry from outside.
 */
package com.study.teacher.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.study.library.model.Teacher;
import com.study.teacher.R;
import com.study.teacher.adapter.MenuAdapter;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.personalcenter.PersonalMainActivity;
import com.study.teacher.ui.personalcenter.WithdrawalActivity;
import com.tomkey.commons.base.AndFragment;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends AndFragment implements View.OnClickListener {
	MenuAdapter<String, String> menuAdapter;

	private ExpandableListView menuList;

	private List<String> groupTitles;
	List<List<String>> childTitles;

	@Override
	public void onRefreshUI() {
	}

	@Override
	protected int contentView() {
		return R.layout.fragment_main_left;
	}

	@Override
	public void onResume() {
		// The header is redrawn on every resume, so a login or logout made on another screen shows
		// up here.
		Teacher userInfo = SessionManager.getInstance().getTeacher();
		if (userInfo != null) {
			aq.id(R.id.login_ok).visible();
			aq.id(R.id.login_no).gone();
			aq.id(R.id.name_tv).getTextView().setText(userInfo.getName());
			aq.id(R.id.avatar_iv).image(userInfo.getAvatar(), true, true, 0,
					R.drawable.head_bg, new BitmapAjaxCallback());
			aq.id(R.id.gold_tv).text(userInfo.getGold() + "");
                if (!TextUtils.isEmpty(userInfo.getDescription())) {
                    aq.id(R.id.describe_tv).text(userInfo.getDescription());
                } else {
                        aq.id(R.id.describe_tv).text(R.string.default_des);
                }

        } else {
            // Guest view: zero gold and the cached default head image.
            aq.id(R.id.gold_tv).text("0学币");
            aq.id(R.id.avatar_iv).image(aq.getCachedImage(R.drawable.head_bg));
            aq.id(R.id.login_ok).gone();
            aq.id(R.id.login_no).visible();
        }
        menuAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is built, because the adapter takes these lists.
        initMenuData();

        menuList = aq.id(R.id.expandableListView).getExpandableListView();
        menuAdapter = new MenuAdapter<String, String>(getActivity(),
                groupTitles, childTitles);

        menuList.setAdapter(menuAdapter);

        // Every group is expanded once here, and GroupClickListener keeps taps from collapsing
        // them.
        for (int i = 0; i < groupTitles.size(); i++) {
            menuList.expandGroup(i);
        }

        menuList.setOnGroupClickListener(new GroupClickListener(this));

        menuList.setOnChildClickListener(new ChildClickListener(this));

        aq.id(R.id.user_ll).clicked(this);
        aq.id(R.id.withdrawal_btn).clicked(this);
    }

    /**
     * Marks the entry at the given indices as selected. Indices past the end of the lists are
     * ignored, and nothing happens before onViewCreated has created the adapter.
     */
    public void selectItem(int groupPosition, int childPosition) {
        if (menuAdapter != null) {
            if (groupPosition < childTitles.size()
                    && childPosition < childTitles.get(groupPosition).size()) {
                menuAdapter.setSelectedChild(childTitles.get(groupPosition).get(childPosition));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_ll:
                if (SessionManager.getInstance().isLoggedIn()) {
                    startActivityClass(PersonalMainActivity.class);
                } else {
                    startActivityClass(LoginActivity.class);
                }
                break;
            case R.id.withdrawal_btn:
                if (SessionManager.getInstance().isLoggedIn()) {
                    // A withdrawal needs at least 1000 gold: 999 shows the toast, while 1000 opens
                    // WithdrawalActivity.
                    if (SessionManager.getInstance().getTeacher().getGold() < 1000) {
                        showToastShort("学币少于1000，不能提现");
                    } else {
                        startActivity(new Intent(getActivity(), WithdrawalActivity.class));
                    }
                } else {
                    startActivityClass(LoginActivity.class);
                }
                break;
        }
    }

    private void initMenuData() {
		groupTitles = new ArrayList<String>();
		childTitles = new ArrayList<List<String>>();

		addGroup("常用", new String[] { "待回答的问题", "我的回答", "圈子", "我的消息", "排行榜" });
		addGroup("设置", new String[] { "分享应用", "推送提醒", "反馈", "关于我们" });

		// The environment-switch group exists only in debug builds, so ChildClickListener's group
		// 2 exists only then.
		if (AQUtility.isDebug()) {
			addGroup("切换环境", new String[] { "切换环境" });
		}
	}

	/**
	 * Copies the child titles into a fresh list and appends it at the same index as its group
	 * title, which keeps both lists aligned.
	 */
	private void addGroup(String title, String[] children) {
		groupTitles.add(title);
		List<String> childTitle = new ArrayList<String>();
		for (int i = 0; i < children.length; i++) {
			childTitle.add(children[i]);
		}
		childTitles.add(childTitle);
	}

	public interface OnChildSelectedListener {
		void onChildSelected(int groupPosition, int childPosition);
	}

	/**
	 * Null until setListener is called; ChildClickListener checks for null before calling it.
	 */
	OnChildSelectedListener listener;

	public void setListener(OnChildSelectedListener listener) {
		this.listener = listener;
	}
}
