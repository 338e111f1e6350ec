/*
 * Pull-to-refresh list that also loads more items when its last row shows or its footer is tapped.
 * hasMore and isLoadingMore decide whether onMore fires. The footer's progress bar and text
 * reflect that state. Pull-to-refresh resets both flags before calling onRefresh. The caller ends
 * each load with setHasMore, setHasMoreNoFooterView or finishLoadingMore, which re-enables the
 * next load.
 */
package com.study.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.study.library.R;

public class RefreshLoadMoreListView extends PullToRefreshListView implements
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private RefreshLoadMoreListener refreshLoadMoreListener;
    /**
     * Starts true, so no load-more fires until a refresh, finishLoadingMore, setHasMore or
     * setFootViewText(int) clears it.
     */
    public boolean isLoadingMore = true;
    private boolean hasMore = true;

    private View footerView;
    private ProgressBar footerLoadingBar;
    private TextView footerLoadingTV;

    public RefreshLoadMoreListView(Context context) {
        super(context);
        init();
    }

    public RefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshLoadMoreListView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public RefreshLoadMoreListView(Context context, Mode mode,
            AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    /**
     * 初始化FooterView,并加到listview尾部
     */
    private void init() {
        footerView = View.inflate(getContext(), R.layout.ui_footer_refresh, null);
        footerLoadingBar = (ProgressBar) footerView.findViewById(R.id.ui_footer_loading_bar);
        footerLoadingTV = (TextView) footerView.findViewById(R.id.ui_footer_loading_tv);
        getRefreshableView().addFooterView(footerView);
        setOnLastItemVisibleListener(this);
        setOnRefreshListener(this);

        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap takes the same guarded path as reaching the last row.
                onLastItemVisible();
            }
        });
    }

    public void setFooterViewColor(int colorRes) {
        if (footerView != null) {
            // The argument is used as a color value, not as a resource id.
            footerView.setBackgroundColor(colorRes);
        }
    }

    public void setFooterViewVisible(int visibility) {
        if (footerView != null) {
            getRefreshableView().setFooterDividersEnabled(false);
            footerView.setVisibility(visibility);
        }
    }

    /**
     * 设置刷新与加载更多监听器
     */
    public void setRefreshLoadMoreListener(
            RefreshLoadMoreListener refreshLoadMoreListener) {
        this.refreshLoadMoreListener = refreshLoadMoreListener;
    }

    @Override
    public void onLastItemVisible() {
        // Loads only when the list has items, more remain and no load is running; without a
        // listener the footer stays unchanged.
        if (!isEmpty() && hasMore && !isLoadingMore) {
            if (refreshLoadMoreListener != null) {
                startLoadingMore();
                refreshLoadMoreListener.onMore();
            }
        }
    }

    /**
     * 调用此方法确定下次加载结束后是否还有“更多结果”
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Clears isLoadingMore first; with no more items finishLoadingMore has already shown the
        // completion or empty text.
        finishLoadingMore();
        if (hasMore) {
            footerLoadingBar.setVisibility(View.GONE);
            footerLoadingTV.setText(R.string.ui_load_more);
        }
    }
    

    /**
     * 调用此方法确定下次加载结束后是否还有“更多结果”。如果没有则隐藏foot view
     */
    public void setHasMoreNoFooterView(boolean hasMore) {
        this.hasMore = hasMore;
        finishLoadingMore();
        if (hasMore) {
            footerLoadingBar.setVisibility(View.GONE);
            footerLoadingTV.setText(R.string.ui_load_more);
        } else {
        	footerLoadingBar.setVisibility(View.GONE);
            // Hidden text is shown again only by startLoadingMore.
            footerLoadingTV.setVisibility(View.GONE);
        }
    }

    /**
     * 设置上拉加载控件文字
     */
    public void setFootViewText(String text) {
        // Unlike the resource-id overload, this leaves isLoadingMore as it is.
        footerLoadingBar.setVisibility(View.GONE);
        footerLoadingTV.setText(text);
    }

    /**
     * 设置上拉加载控件文字
     */
    public void setFootViewText(int resId) {
    	isLoadingMore = false;
        footerLoadingBar.setVisibility(View.GONE);
        footerLoadingTV.setText(resId);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh restarts paging, so load-more is allowed again.
        hasMore = true;
        isLoadingMore = false;
        if (refreshLoadMoreListener != null) {
            refreshLoadMoreListener.onRefresh();
        }
    }

    /**
     * 开始加载更多，手动设置isLoadingMore标示,并将footer栏显示出来
     */
    public void startLoadingMore() {
        isLoadingMore = true;
        footerLoadingBar.setVisibility(View.VISIBLE);
        footerLoadingTV.setVisibility(View.VISIBLE);
        footerLoadingTV.setText(R.string.ui_loading_more);
    }

    /**
     * 加载完毕
     */
    public void finishLoadingMore() {
        isLoadingMore = false;
        if (!hasMore) {
            footerLoadingBar.setVisibility(View.GONE);
            footerLoadingTV.setText(R.string.ui_loading_complete);
        }
        // Checked after hasMore, so the empty text wins over the completion text.
        if (isEmpty()) {
            footerLoadingBar.setVisibility(View.GONE);
            footerLoadingTV.setText(R.string.ui_loading_none);
        }
    }

    private boolean isEmpty() {
        // A list with no adapter counts as empty.
        return getRefreshableView().getAdapter() == null
                || getRefreshableView().getAdapter().getCount() == 0;
    }

    /**
     * 刷新与加载更多监听
     */
    public interface RefreshLoadMoreListener {
        public void onRefresh();

        public void onMore();
    }
}
