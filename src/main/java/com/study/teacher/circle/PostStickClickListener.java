/*
 * Opens CircleDetailActivity for the pinned post bound to one header view, reaching
 * StudentOneCircleFragment through the PostStickCallback that created this listener.
 */
package com.study.teacher.circle;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.fastjson.JSON;
import com.study.library.model.Post;
import com.study.teacher.ui.circle.CircleDetailActivity;

class PostStickClickListener implements OnClickListener {
    final PostStickCallback owner;
    final Post post;

    PostStickClickListener(PostStickCallback postStickCallback, Post post) {
        owner = postStickCallback;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.owner.getActivity(), CircleDetailActivity.class);
        // This must come before the launch, because the fragment's onActivityResult applies the
        // returned like state to whatever currentPost holds.
        owner.owner.currentPost =  post;
        intent.putExtra("postKey", JSON.toJSONString(owner.owner.currentPost));
        owner.owner.startActivityForResult(intent, owner.owner.requestCode);
    }
}
