/*
 * Turns the pinned posts returned for a circle into header rows above StudentOneCircleFragment's
 * list, inflating one view per post. Each view shows the post's title when it has one and gets a
 * PostStickClickListener bound to that post. Because these headers shift list positions, the
 * fragment's item click handler subtracts the header count.
 */
package com.study.teacher.circle;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Post;
import com.study.teacher.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 置顶帖显示
 *
 */
class PostStickCallback extends ResultCallback {
    final StudentOneCircleFragment owner;

    PostStickCallback(StudentOneCircleFragment studentOneCircleFragment) {
        owner = studentOneCircleFragment;
    }

    @Override
    protected void onResultSuccess(JSONObject data) {
        List<Post> posts = dataAsBeans(data, Post.class);
        if(posts!=null){
			//动态添加置顶帖子
			for(Post post:posts){
				View stickHeaderView = View.inflate(owner.getActivity(), R.layout.item_post_stick, null);
				// A post with an empty or null title keeps whatever text the layout defines.
				if(!TextUtils.isEmpty(post.getTitle())){
					TextView title = (TextView) stickHeaderView.findViewById(R.id.title_tv);
					title.setText(post.getTitle());
				}
				owner.listView.getRefreshableView().addHeaderView(stickHeaderView);
				stickHeaderView.setOnClickListener(new PostStickClickListener(this, post));	
			}
        }
    }
}
