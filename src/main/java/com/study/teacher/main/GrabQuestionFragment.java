/*
 * Shows questions waiting to be grabbed, filtered by the saved grade and subject, with
 * pull-to-refresh, paging and an optional banner header. Pages are fetched through loadQuestions
 * with a mode that tells QuestionCallback whether to replace or append rows. maxWeight is the
 * shared cursor: it is reset to Long.MAX_VALUE for a fresh list, then set by the callback to the
 * last row's weight so the next page continues from there. GradeSubjectDialog saves a new filter
 * and reloads through the same path.
 */
package com.study.teacher.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.study.library.animation.FixedSpeedScroller;
import com.study.library.api.TeacherApi;
import com.study.library.dialog.GradeAndSubjectDialog;
import com.study.library.model.Question;
import com.study.library.modelmanage.CommonModelManageLibrary;
import com.study.library.tools.ToolUtil;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.library.view.RoundedImageView;
import com.study.library.view.ViewPagerInScroll;
import com.study.teacher.R;
import com.study.teacher.tools.AppUpdateHelper;
import com.study.teacher.ui.ResponderActivity;
import com.study.teacher.viewholder.StudentQuestionHolder;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GrabQuestionFragment extends AndFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        RefreshLoadMoreListView.RefreshLoadMoreListener {

    RefreshLoadMoreListView listView;

    ModelAdapter<Question> adapter;

    @Override
    public void onRefreshUI() {
    }

    /**
     * Set to Long.MAX_VALUE before every fresh load; QuestionCallback moves it to the last loaded
     * row's weight.
     */
    Long maxWeight;

    /**
     * Holds the rows of the latest response only, written by QuestionCallback.
     */
    List<Question> questions;

    private GradeAndSubjectDialog gradeDialog;

    Button gradeButton;
    Button subjectButton;

    @Override
    protected int contentView() {
        return R.layout.fragment_main_right;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ModelAdapter<Question>(getActivity(),
                R.layout.listitem_main, StudentQuestionHolder.class);
        adapter.addClickListener(R.id.avatar_iv);
        adapter.addClickListener(R.id.photo_tv);

        listView = (RefreshLoadMoreListView) view.findViewById(R.id.rlm_lv);
        listView.setOnItemClickListener(this);

        gradeButton = aq.id(R.id.grade_select).getButton();
        gradeButton.setOnClickListener(this);

        subjectButton = aq.id(R.id.subject_select).getButton();
        subjectButton.setOnClickListener(this);

        String gradeName = getString(CommonModelManageLibrary.getInstance()
                .getGrade(getActivity()).getNameRes());
        String subjectName = getString(CommonModelManageLibrary.getInstance()
                .getSubject(getActivity()).getNameRes());
        // A saved "全部" choice gets a fuller button label; GradeSubjectDialog.getValue applies the
        // same rule after a new pick.
        if ("全部".equals(gradeName)) {
            gradeButton.setText("全部年级");
        } else {
            gradeButton.setText(gradeName);
        }
        if ("全部".equals(subjectName)) {
            subjectButton.setText("全部科目");
        } else {
            subjectButton.setText(subjectName);
        }

        setTitle("我要答题");

        adHeader = View.inflate(getActivity(),
                R.layout.layout_list_header_ads, null);
        int screenWidth = ToolUtil.getScreenWidth(getActivity());
        // The banner keeps a 110:720 ratio of the screen width less twice 10dp, plus 5dp. For
        // example, at 720px wide with 10dp = 20px, (720 - 40) * 110 / 720 gives 103 by integer
        // division, and adding 5dp = 10px gives 113.
        int bannerHeight = (screenWidth - 2
                * ToolUtil.dp2px(getActivity(), 10)) * 110 / 720;
        bannerHeight += ToolUtil.dp2px(getActivity(), 5);
        AbsListView.LayoutParams layoutItemTopParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, bannerHeight);

        adHeader.setLayoutParams(layoutItemTopParams);

        adPager = (ViewPagerInScroll) adHeader.findViewById(R.id.pager_ad);
        adPager.setDisallowInterceptTouchEventView((ViewGroup) adPager
                .getParent());
        adIndicator = (CirclePageIndicator) adHeader
                .findViewById(R.id.indicator_dot);

        // Swaps ViewPager's private mScroller for a FixedSpeedScroller through reflection, so page
        // changes use that scroller. If the field cannot be found or set, the stack trace is
        // printed and the default scroller stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(
                    adPager.getContext(), new DecelerateInterpolator());
            mField.set(adPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(
                    adPager.getContext(), new DecelerateInterpolator());
            mField.set(adPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only one banner image is built, and BannerAdapter pages over this same list.
        adImages = new ArrayList<ImageView>();

        RoundedImageView image = new RoundedImageView(getActivity());
        image.setHasPressDownShade(true);
        image.setBackgroundResource(R.drawable.ad1);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setRoundBackground(true);
        adImages.add(image);
        image.setOnClickListener(new BannerClickListener(this));
        adAdapter = new BannerAdapter(adImages);
        adPager.setAdapter(adAdapter);
        adIndicator.setViewPager(adPager);

        // The header appears only when AppUpdateHelper.isAdOpen allows it. It is added before
        // setAdapter below, an order that older ListView versions require.
        if (AppUpdateHelper.isAdOpen(getActivity())) {
            listView.getRefreshableView().addHeaderView(adHeader);
        }

        listView.setAdapter(adapter);
        listView.setRefreshLoadMoreListener(this);
        // The cursor is reset before the first load, just as it is on refresh and on a filter
        // change.
        maxWeight = Long.MAX_VALUE;
        loadQuestions(0);
    }

    /**
     * Asks for 15 questions under the saved grade and subject, starting from maxWeight.
     * downLoadMode is 0 for the first load or a refresh, 1 after a filter change and 2 for the
     * next page. QuestionCallback's check for exactly 15 rows depends on this page size.
     */
    final void loadQuestions(int downLoadMode) {
        TeacherApi.getReadyQuestions(aq, new QuestionCallback(this, downLoadMode),
                CommonModelManageLibrary.getInstance().getGrade(getActivity()),
                CommonModelManageLibrary.getInstance().getSubject(getActivity()), maxWeight, 15);
    }

    @Override
    public void onRefresh() {
        // Builds the pull header's last-updated label from the current date and time in
        // abbreviated form.
        String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        maxWeight = Long.MAX_VALUE;
        loadQuestions(0);
    }

    @Override
    public void onMore() {
        // maxWeight is left as the callback set it, so this request continues from the last loaded
        // row's weight.
        loadQuestions(2);
        listView.setHasMore(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions count header views. With the banner header shown, position 1 is adapter
        // item 0, and the header itself gives -1, which the range check ignores.
        position = position
                - listView.getRefreshableView()
                .getHeaderViewsCount();
        if (position >= 0 && adapter != null && position < adapter.getCount()) {
            Intent intent = new Intent(getActivity(), ResponderActivity.class);
            intent.putExtra("questionid", adapter.getItem(position).getId());
            startActivity(intent);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_select:
            case R.id.grade_select:
                // Both buttons share one dialog, built on first use and reused after that.
                if (gradeDialog == null) {
                    gradeDialog = new GradeSubjectDialog(this, getActivity(),
                            "选择年级和科目",
                            true);
                }
                gradeDialog.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pages over a fixed list of image views and reuses those same instances instead of creating
     * new ones.
     */
    private class BannerAdapter extends PagerAdapter {
        private List<ImageView> _views;

        public BannerAdapter(List<ImageView> views) {
            this._views = views;
        }

        @Override
        public int getCount() {
            return _views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(_views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A reused view may still sit in an old container, and adding it again without
            // detaching it first would throw, since a view can have only one parent.
            if (_views.get(position).getParent() != null) {
                ((ViewGroup) (_views.get(position).getParent()))
                        .removeView(_views.get(position));
            }
            container.addView(_views.get(position));
            return _views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }
    }

    private View adHeader;
    private ViewPagerInScroll adPager;
    private CirclePageIndicator adIndicator;

    private List<ImageView> adImages;

    private BannerAdapter adAdapter;

}
