/*
 * Builds a three-tab ranking screen: each tab is an instance of the ranking list fragment from
 * com.study.teacher.main, told by an argument bundle which RankType to show, and a tab strip bound
 * to the pager reports page changes to RankPageListener. The tabs are set up in onActivityCreated,
 * when the fragment is attached so getResources() and the child fragment manager are usable.
 */
package com.study.teacher.rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.study.library.adapter.TabCommonAdapter;
import com.study.library.fragment.BaseFragment;
import com.study.library.model.RankType;
import com.study.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {
    private ViewPager pager;
    private List<TabCommonAdapter.FragmentHolder> holders;

    @Override
    public void onRefreshUI() {
    }

    @Override
    protected int contentView() {
        return R.layout.act_rank;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragments();
    }

    /**
     * 初始化fragment
     *
     */
    private void initFragments(){
        // Tab order is CORRECT, GOLD, WITHDRAWAL; RankPageListener treats position 0 as the first.
        holders = new ArrayList<TabCommonAdapter.FragmentHolder>();

        Bundle bundle1 = new Bundle();
        bundle1.putInt(RankType.RANKTYPE, RankType.CORRECT.getId());
        // The tab class shares this class's simple name, so the full name is needed to tell them
        // apart.
        holders.add(new TabCommonAdapter.FragmentHolder(com.study.teacher.main.RankFragment.class, RankType.CORRECT.getName(getResources()),bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putInt(RankType.RANKTYPE, RankType.GOLD.getId());
        holders.add(new TabCommonAdapter.FragmentHolder(com.study.teacher.main.RankFragment.class, RankType.GOLD.getName(getResources()),bundle2));

        Bundle bundle3 = new Bundle();
        bundle3.putInt(RankType.RANKTYPE, RankType.WITHDRAWAL.getId());
        holders.add(new TabCommonAdapter.FragmentHolder(com.study.teacher.main.RankFragment.class, RankType.WITHDRAWAL.getName(getResources()),bundle3));

        TabCommonAdapter adapter = new TabCommonAdapter(getChildFragmentManager(), holders);
        pager = (ViewPager) aq.id(R.id.pager).getView();
        pager.setAdapter(adapter);
        // With three tabs, a limit of 2 keeps every tab's fragment alive from any position.
        pager.setOffscreenPageLimit(2);// 预加载除了本身外左右各多少个Fragment页面
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) aq.id(R.id.tabs).getView();
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new RankPageListener(this));
    }
}
