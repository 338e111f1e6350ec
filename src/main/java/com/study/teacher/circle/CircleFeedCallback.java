/*
 * Receives one page of a circle's posts for StudentOneCircleFragment and writes it into that
 * fragment's postAdapter, listView and lastWeight fields. A loadType of 0 replaces the shown posts
 * and any other value appends them. The weight of the last post received becomes the cursor for
 * the next page. Only a full page of 15 keeps load-more switched on.
 */
package com.study.teacher.circle;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Post;
import com.study.teacher.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 家长圈的帖子
 */
class CircleFeedCallback extends ResultCallback {
    final StudentOneCircleFragment owner;
    final int loadType;

    CircleFeedCallback(StudentOneCircleFragment studentOneCircleFragment, int loadType) {
        owner = studentOneCircleFragment;
        this.loadType = loadType;
    }

    @Override
    protected void onComplete(String url, Object json) {
        handleComplete(url, (JSONObject) json);
    }

    /**
     * Base handling runs first, and then the pull-to-refresh indicator is stopped for every
     * response that reaches onComplete.
     */
    protected void handleComplete(String url, JSONObject jo) {
        super.onComplete(url, jo);
        owner.listView.onRefreshComplete();
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        // The failure shows in the list footer, so the posts already shown stay in place.
        owner.listView.setFootViewText(R.string.network_error);
    }

    @Override
    protected void onResultSuccess(JSONObject data) {
        List<Post> posts = dataAsBeans(data, Post.class);
        if (posts == null) {
            return;
        }
        if (posts.size() < 0) {
            owner.listView.setHasMore(false);
            return;
        }
        if (loadType == 0) {
            owner.postAdapter.setItems(posts);
        } else {
            owner.postAdapter.addItems(posts);
        }
        if (posts.size()>0) {
            // An empty page leaves the cursor as it was, so a later load-more sends the same
            // request again.
            owner.lastWeight = posts.get(posts.size()-1).getWeight();
        }
        // The 15 matches the page size that StudentOneCircleFragment.loadPosts asks for: a reply
        // of 15 posts keeps paging on, while a reply of 9 ends it.
        owner.listView.setHasMore(posts != null && posts.size() == 15);
    }
}
