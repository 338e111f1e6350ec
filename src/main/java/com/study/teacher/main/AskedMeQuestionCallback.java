/*
 * Applies one asked-me question response to QuestionFragment. The page value decides whether
 * results replace the list (0 for a refresh, 1 for a new grade or subject) or are appended to it
 * (2 for load more). The creation time of the last question received becomes the cursor for the
 * next request. Each completion closes the pull-to-refresh indicator, and a network error puts a
 * message in the list footer.
 */
package com.study.teacher.main;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Question;
import com.study.teacher.R;

import org.json.JSONObject;

class AskedMeQuestionCallback extends ResultCallback {

    final QuestionFragment owner;
    final int page;

    AskedMeQuestionCallback(QuestionFragment owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    protected void onComplete(String url, Object result) {
        onCompleteResult(url, (JSONObject) result);
    }

    protected void onCompleteResult(String url, JSONObject result) {
        super.onComplete(url, result);
        owner.listView.onRefreshComplete();
    }

    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        owner.listView.setFootViewText(R.string.network_error);
    }

    protected void onResultSuccess(JSONObject object) {
        // A null result changes nothing, not even the has-more state.
        owner.questions = dataAsBeans(object, Question.class);
        if (owner.questions != null) {
            switch (page) {
                case 0:// 刷新
                    owner.adapter.setItems(owner.questions);
                    break;
                case 1:// 重新选择年级和科目
                    owner.adapter.setItems(owner.questions);
                    break;
                case 2:// 加载更多
                    owner.adapter.addItems(owner.questions);
                    break;
            }
            // An empty page keeps the previous cursor.
            if (owner.questions.size() > 0) {
                owner.cursor = owner.questions.get(owner.questions.size() - 1).getCreatedTime();
            }
            // Loading more stays on only after a full page of 15, the size QuestionFragment
            // requests: 15 rows keep it on and 14 rows turn it off.
            owner.listView.setHasMore(owner.questions.size() == 15);
        }
    }
}
