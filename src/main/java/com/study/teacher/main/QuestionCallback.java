/*
 * Applies a page of questions to GrabQuestionFragment. Rows replace the list for modes 0 and 1 and
 * are appended for mode 2. maxWeight and the has-more flag are then updated for the next page.
 */
package com.study.teacher.main;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Question;
import com.study.teacher.R;

import org.json.JSONObject;

class QuestionCallback extends ResultCallback {
    final GrabQuestionFragment fragment;
    final int mode;

    QuestionCallback(GrabQuestionFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    protected void onComplete(String url, Object json) {
        finishRefresh(url, (JSONObject) json);
    }

    protected void finishRefresh(String url, JSONObject json) {
        super.onComplete(url, json);
        // The pull-to-refresh indicator is stopped after the base handling, whatever the result.
        fragment.listView.onRefreshComplete();
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        fragment.listView.setFootViewText(R.string.network_error);
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        fragment.questions = dataAsBeans(json, Question.class);
        if (fragment.questions != null) {
            switch (mode) {
                case 0:
                case 1:
                    fragment.adapter.setItems(fragment.questions);
                    break;
                case 2:
                    fragment.adapter.addItems(fragment.questions);
                    break;
            }

            if (fragment.questions.size() > 0) {
                // The last row's weight becomes the cursor: rows with weights 90, 80 and 70 leave
                // maxWeight at 70, and an empty page keeps the old value.
                fragment.maxWeight = fragment.questions.get(fragment.questions.size() - 1)
                        .getWeight();
            }
            // Exactly 15 rows, the page size loadQuestions asks for, means more may follow; fewer
            // rows end paging.
            fragment.listView.setHasMore(fragment.questions.size() == 15);
        }
    }
}
