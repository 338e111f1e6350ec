/*
 * Moves MyAnswerListFragment's cursor to the weight of the last question in each response, so the
 * next load-more request continues after it. Each completion closes the pull-to-refresh indicator,
 * and a network error shows a message in the footer.
 */
package com.study.teacher.main;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Question;
import com.study.teacher.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Applies one page of MyAnswerListFragment results. Page 0 replaces the list and any other page
 * appends.
 */
class MyAnswerCallback extends ResultCallback {

    final MyAnswerListFragment owner;
    final int page;

    MyAnswerCallback(MyAnswerListFragment owner, int page) {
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

    protected void onResultSuccess(JSONObject object)
    {
        List<Question> questions = dataAsBeans(object, Question.class);
        // A null result leaves the list, cursor and has-more state unchanged.
        if (questions == null)
        {
        }
        else
        {
            if (questions.size() >= 0)
            {
                switch (page)
                {
                case 0:// 刷新
                    owner.adapter.setItems(questions);
                    break;
                default:// 加载更多
                    owner.adapter.addItems(questions);
                    break;
                }
                // An empty page keeps the previous cursor, although on a refresh it still empties
                // the list.
                if (questions.size() > 0)
                {
                    // This cursor is the question's weight, not a time, and it is sent back as the
                    // starting point of the next page.
                    owner.cursor = questions.get(questions.size() - 1).getWeight();
                }
                // Only a full page of 15, the size loadAnswers requests, keeps loading more on.
                owner.listView.setHasMore(questions.size() == 15);
            }
            else
            {
                owner.listView.setHasMore(false);
            }
        }
    }
}
