/*
 * Binds one comment in a circle thread and handles taps on it. bind fills in the photo, the
 * author's name, avatar and level by user type, the floor, the time and the host badge, and
 * renders the HTML title with emoticon images. The part of the title up to the first </a> is
 * rebuilt with CommentLinkSpan. Tapping that span shows a dialog and asks StudentApi for the
 * referenced comment, and CommentDetailCallback fills the dialog in later. onTouch makes that link
 * respond to taps.
 */
package com.study.teacher.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.StudentApi;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.CircleComment;
import com.study.library.model.UserType;
import com.study.library.tools.TimeConversion;
import com.study.teacher.R;
import com.study.teacher.ui.circle.CircleDetailActivity;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.study.teacher.ui.personalcenter.OtherTeacherMainActivity;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.base.AndAdapter;

public class CircleCommentHolder extends AndAdapter.ViewHolder implements View.OnTouchListener {
    /**
     * Created on the first bind and reused by CommentDetailCallback through
     * CommentLinkSpan.holder, so fetched titles render emoticons the same way.
     */
    Html.ImageGetter imageGetter;
    /**
     * The query from the latest bind; CommentLinkSpan uses it for the dialog context and the API
     * call.
     */
    private AndQuery query;

    @Override
    public void onClick(int resourceId, Activity activity, Object item, int position, AndQuery query) {
        CircleComment circleComment = (CircleComment) item;
        handleClick(resourceId, activity, circleComment, position, query);
    }

    @Override
    public void update(Object item, AndQuery query) {
        CircleComment circleComment = (CircleComment) item;
        bind(circleComment, query);
    }

    public void bind(CircleComment circleComment, AndQuery query) {
        this.query = query;
        if (!TextUtils.isEmpty(circleComment.getSmallPicUrl())) {
            query.id(R.id.photo_iv).image(circleComment.getSmallPicUrl(), true, true, 0, R.drawable.background);
        } else {
            query.id(R.id.photo_iv).gone();
        }
        if (imageGetter == null) imageGetter = new CircleEmoticonImageGetter(this, query);
        if (circleComment.getUserType() == UserType.STUDENT) {
            query.id(R.id.user_name_tv).text(circleComment.getStudent().getName());
            query.id(R.id.avatar_iv).image(circleComment.getStudent().getSmallAvatar(), true, true);
            query.id(R.id.level_tv).text(circleComment.getStudent().getLevelName(query.getContext()) + " Lv" + circleComment.getStudent().getLevel());
        } else {
            query.id(R.id.user_name_tv).text(circleComment.getTeacher().getName());
            query.id(R.id.avatar_iv).image(circleComment.getTeacher().getSmallAvatar(), true, true);
            query.id(R.id.level_tv).text(circleComment.getTeacher().getLevelName(query.getContext()) + " Lv" + circleComment.getTeacher().getLevel());
        }
        // 5，标题
        TextView tv = query.id(R.id.title).getTextView();
        // Cleared first because the title is built with append below; without this, a rebind would
        // add text after the previous comment's title.
        tv.setText("");
        if (circleComment.getTitle() != null) {
            query.id(R.id.title).visible();
            String title = circleComment.getTitle().trim();
            // Splits off the link part only when </a> appears after position 0. For <a
            // href="42">x</a> hi, index is 14, so substring(0, 18) ends just after the four
            // characters of </a> and the rest is " hi".
            int index = title.indexOf("</a>");
            if (index > 0) {
                // The touch listener and movement method are attached only when a link is present.
                tv.setOnTouchListener(this);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                String urlTitle = title.substring(0, index + 4);
                tv.setText(Html.fromHtml(urlTitle));
                CharSequence text = tv.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) tv.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // The builder copies the URLSpans produced by fromHtml. Clearing them and
                    // adding CommentLinkSpan over the same ranges makes a tap fetch the comment
                    // instead of opening the href as a URL.
                    style.clearSpans();// should clear old spans
                    for (URLSpan url : urls) {
                        // The href is kept as a string; CommentLinkSpan later parses it as the
                        // numeric comment id.
                        CommentLinkSpan myURLSpan = new CommentLinkSpan(url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv.setText(style);
                }
                title = title.substring(index + 4, title.length());
            }
            CharSequence spanned = Html.fromHtml(title, imageGetter,
                    null);
            tv.append(spanned);
        } else {
            query.id(R.id.title).gone();
        }
        // 6，楼层
        query.id(R.id.floor).text(circleComment.getFloor() + "楼");
        query.id(R.id.time_tv).text(TimeConversion.TimeToNowListShow(circleComment.getCreatedTime()));
        if (circleComment.getIsHost()) {
            query.id(R.id.is_host).visible();
        } else {
            query.id(R.id.is_host).gone();
        }
    }

    public void handleClick(int resourceId, Activity activity, final CircleComment circleComment, int position, final AndQuery query) {
        switch (resourceId) {
            case R.id.photo_iv: {
                ScaleImageDialog sid = new ScaleImageDialog(activity);
                sid.show(circleComment.getSmallPicUrl(), circleComment.getPicUrl(), query);
                break;
            }
            case R.id.avatar_iv:
                // The profile screen and extra key follow the same user-type split as bind, with
                // the user record passed as a JSON string.
                if (circleComment.getUserType() == UserType.STUDENT) {
                    Intent intent = new Intent(activity, OtherStudentMainActivity.class);
                    intent.putExtra("intent_student", JSON.toJSONString(circleComment.getStudent()));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, OtherTeacherMainActivity.class);
                    intent.putExtra("intent_teacher", JSON.toJSONString(circleComment.getTeacher()));
                    activity.startActivity(intent);
                }
                break;
            // Reply taps are forwarded only when the host is CircleDetailActivity, passing the
            // list position to its detail fragment.
            case R.id.comment_tv:
                if (activity instanceof CircleDetailActivity) {
                    ((CircleDetailActivity) activity).detailFragment.replyToItem(position);
                }
                break;
        }
    }

    /**
     * Maps the touch point to a character offset: the coordinates are shifted by the text padding
     * and scroll, converted to a line and then to an offset, and any ClickableSpan covering that
     * offset is looked up.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        Spannable src = Spannable.Factory.getInstance().newSpannable(text);

        TextView tv = (TextView) v;
        int action = event.getAction();

        if (action == android.view.MotionEvent.ACTION_UP
                || action == android.view.MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= tv.getTotalPaddingLeft();
            y -= tv.getTotalPaddingTop();

            x += tv.getScrollX();
            y += tv.getScrollY();

            Layout layoutT = tv.getLayout();
            int line = layoutT.getLineForVertical(y);
            int off = layoutT.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = src.getSpans(off, off, ClickableSpan.class);

            // DOWN and UP over a link both return true so the gesture stays with this view, but
            // only UP fires the click; touches elsewhere return false and fall through to the
            // view's own handling.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(tv);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Link span for a comment reference; holder gives CommentDetailCallback access to the
     * enclosing holder.
     */
    class CommentLinkSpan extends ClickableSpan {

        final CircleCommentHolder holder = CircleCommentHolder.this;

        private String url;

        CommentLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The dialog appears at once with a loading message and can be dismissed by tapping
            // outside it; the callback replaces its title and message when the result arrives.
            AlertDialog pd = new AlertDialog.Builder(query.getContext()).setMessage("正在获取评论内容...").setTitle("提示").create();
            pd.setCanceledOnTouchOutside(true);
            pd.show();
            CommentDetailCallback callback = new CommentDetailCallback(this, pd);
            StudentApi.getCommentDetail(query, callback, Long.parseLong(url));
        }
    }
}
