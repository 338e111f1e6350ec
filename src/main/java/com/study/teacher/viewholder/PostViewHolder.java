/*
 * Binds one post row and handles taps on its photo and avatar. bindPost shows the author's name,
 * avatar and level, the title and small picture when present, the relative time, the like and
 * comment counts, a pressed or normal like icon, and a pinned tag. handleClick opens a zoomable
 * image dialog for the photo, or the author's profile for the avatar.
 */
package com.study.teacher.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.Post;
import com.study.library.tools.TimeConversion;
import com.study.teacher.R;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.base.AndAdapter;

public class PostViewHolder extends AndAdapter.ViewHolder {

    @Override
    public void onClick(int resourceId, Activity activity, Object item, AndQuery query) {
        // The adapter's item must be a Post; any other type fails this cast.
        Post post = (Post) item;
        handleClick(resourceId, activity, post, query);
    }

    @Override
    public void update(Object item, AndQuery query) {
        Post post = (Post) item;
        bindPost(post, query);
    }

    public void bindPost(Post post, AndQuery query) {
        query.id(R.id.user_name_tv).text(post.getStudent().getName());
        query.id(R.id.avatar_iv).image(post.getStudent().getAvatar(), true, true);
        query.id(R.id.level_tv).text(post.getStudent().getLevelName(query.getContext()) + " Lv" + post.getStudent().getLevel());

        // Each optional view has its visibility set in both branches, so a row bound again for a
        // different post does not keep the previous post's state.
        if (!TextUtils.isEmpty(post.getTitle())) {
            query.id(R.id.title).visible();
            query.id(R.id.title).text(post.getTitle());
        } else {
            query.id(R.id.title).gone();
        }
        if (!TextUtils.isEmpty(post.getSmallPicUrl())) {
            query.id(R.id.photo_iv).visible();
            query.id(R.id.photo_iv).image(post.getSmallPicUrl(), true, true);
        } else {
            query.id(R.id.photo_iv).gone();
        }

        query.id(R.id.time_tv).text(TimeConversion.TimeToNowListShow(post.getCreatedTime()));
        query.id(R.id.praise_tv).text("" + post.getTotalZans());
        query.id(R.id.comments_tv).text("" + post.getTotalComments());
        // The like icon sits to the left of the count and switches between the pressed and normal
        // drawable according to getIsZan.
        if (post.getIsZan()) {
            query.id(R.id.praise_tv).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_pressed, 0, 0, 0);
        } else {
            query.id(R.id.praise_tv).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise, 0, 0, 0);
        }
        // The pinned tag's background, text, 14sp size, left icon and colour are all set here
        // rather than left to the layout.
        if (post.getIsStick()) {
            query.id(R.id.stick_tv).getTextView().setBackgroundDrawable(null);
            query.id(R.id.stick_tv).getTextView().setText("置顶");
            query.id(R.id.stick_tv).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            query.id(R.id.stick_tv).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_type_hot_pressed, 0, 0, 0);
            query.id(R.id.stick_tv).getTextView().setTextColor(query.getResources().getColor(R.color.tv_dark));
            query.id(R.id.stick_tv).visible();
        } else {
            query.id(R.id.stick_tv).gone();
        }
    }

    public void handleClick(int resourceId, Activity activity, final Post post, final AndQuery query) {
        // Ids other than the photo and the avatar are ignored.
        switch (resourceId) {
            case R.id.photo_iv:
                ScaleImageDialog sid = new ScaleImageDialog(activity);
                // The dialog receives both the small and the full picture URL.
                sid.show(post.getSmallPicUrl(), post.getPicUrl(), query);
                break;
            case R.id.avatar_iv:
                // The author is always a student here and is passed to the profile screen as a
                // JSON string under intent_student.
                Intent intent = new Intent(activity, OtherStudentMainActivity.class);
                intent.putExtra("intent_student", JSON.toJSONString(post.getStudent()));
                activity.startActivity(intent);
                break;
        }
    }
}
