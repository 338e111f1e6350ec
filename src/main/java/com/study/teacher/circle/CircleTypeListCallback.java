/*
 * Fills CircleTypeListFragment's circleAdapter with the circles returned by the server and closes
 * the list for paging, since the whole set arrives in one reply. Only the first circle is examined
 * for removal, and it is dropped when its id is 2. Every completed response stops the refresh
 * indicator, and a network error puts a message in the footer.
 */
package com.study.teacher.circle;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Circle;
import com.study.teacher.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 家长圈板块
 *
 */
class CircleTypeListCallback extends ResultCallback {
    final CircleTypeListFragment owner;

    CircleTypeListCallback(CircleTypeListFragment circleTypeListFragment) {
        owner = circleTypeListFragment;
    }

    @Override
    protected void onComplete(String url, Object json) {
        handleComplete(url, (JSONObject) json);
    }

    protected void handleComplete(String url, JSONObject jo) {
        super.onComplete(url, jo);
        owner.listView.onRefreshComplete();
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        // Already loaded circles stay visible, and only the footer text reports the failure.
        owner.listView.setFootViewText(R.string.network_error);
    }

    @Override
    protected void onResultSuccess(JSONObject data) {
        List<Circle> circles = dataAsBeans(data, Circle.class);
        if (circles != null) {
            Iterator<Circle> iterator = circles.iterator();
            //只检查第一个板块，id 为 2 时移除
            if (iterator.hasNext()) {
                Circle circle = iterator.next();
                if (circle.getId() == 2) {
                    // The iterator is not used after this removal, so removing through the list
                    // directly does not disturb iteration.
                    circles.remove(circle);
                }
            }
            owner.circleAdapter.setItems(circles);
            // All circles come in one reply, so load-more is turned off and its footer hidden.
            owner.listView.setHasMore(false);
            owner.listView.setFooterViewVisible(View.GONE);
        }
    }
}
