/*
 * Shows one ranking of teachers in a pull-to-refresh list; the ranking is chosen by the RankType
 * argument and is GOLD by default. Each refresh, including the first one run when the view is
 * created, requests the whole ranking through RankCallback, and loading more does nothing. One
 * RankViewHolder binds the rows and reads rankType to pick which figure to show. Tapping a row
 * opens OtherTeacherMainActivity.
 */
package com.study.teacher.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi_1_2;
import com.study.library.model.RankType;
import com.study.library.model.RankUser;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.ui.personalcenter.OtherTeacherMainActivity;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndFragment;

public class RankFragment extends AndFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshLoadMoreListView.RefreshLoadMoreListener {

    RefreshLoadMoreListView listView;
    ModelAdapter<RankUser> adapter;

    /**
     * RankViewHolder reads this for each row, and the argument overrides it before the first load.
     */
    RankType rankType = RankType.GOLD;

    @Override
    protected int contentView() {
        return R.layout.fragment_rank;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        // The fragment must have arguments, because they are read without a null check; only the
        // rank type key is optional.
        if (arg.containsKey(RankType.RANKTYPE)) {
            rankType = RankType.getRankType(arg.getInt(RankType.RANKTYPE));
        }
        RankViewHolder holder = new RankViewHolder(this);
        // No view holder class is given because RankAdapter returns this holder directly.
        adapter = new RankAdapter(this, getActivity(), R.layout.item_rank, null, holder);
        listView = (RefreshLoadMoreListView) view.findViewById(R.id.rlm_lv);
        listView.setAdapter(adapter);
        listView.setRefreshLoadMoreListener(this);
        bindItemClick();
        // The first load runs through onRefresh, which also sets the last-updated label.
        onRefresh();
    }

    @Override
    public void onRefreshUI() {

    }

    private void bindItemClick() {
        listView.setOnItemClickListener(this);
    }

    private void loadRank() {
        TeacherApi_1_2.rank(aq, rankType, new RankCallback(this));

    }

    @Override
    public void onRefresh() {
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        loadRank();
    }

    @Override
    public void onMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
        int index = position - headerCount;
        // Positions count header rows, so the header count is removed and the result is
        // bounds-checked; a tap on a header gives a negative index and is ignored.
        if (index >= 0 && index < adapter.getCount()) {

            Intent intent = new Intent(getActivity(), OtherTeacherMainActivity.class);
            // The activity starts even when the row has no teacher, just without the teacher
            // extra.
            if (adapter.getItem(index).getTeacher() != null) {
                intent.putExtra("intent_teacher", JSON.toJSONString(adapter.getItem(index).getTeacher()));
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
