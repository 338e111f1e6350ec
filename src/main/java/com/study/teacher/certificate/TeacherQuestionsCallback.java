/*
 * Handles one page of a teacher's questions for OtherTeacherMainFragment. It replaces the list for
 * mode 0 and appends otherwise, advances the cursor to the last question's weight and sets whether
 * more pages exist.
 */
package com.study.teacher.certificate;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Question;
import com.study.teacher.R;

import java.util.List;

import org.json.JSONObject;

class TeacherQuestionsCallback extends ResultCallback {
    
    final OtherTeacherMainFragment fragment;
    
    final int mode;

    TeacherQuestionsCallback(OtherTeacherMainFragment mainFragment, int mode) {
        this.fragment = mainFragment;
        this.mode = mode;
    }

    @Override
    protected void onComplete(String url, Object json) {
        handleComplete(url, (JSONObject) json);
    }

    protected void handleComplete(String url, JSONObject json) {
        super.onComplete(url, json);
        // Called after the superclass processes the response, ending the refresh indicator for
        // each completed request.
        this.fragment.listView.onRefreshComplete();
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        // On a network failure, the list footer shows the error text.
        this.fragment.listView.setFootViewText(R.string.network_error);
    }

    @Override
    protected void onResultSuccess(JSONObject jo) {
        List<Question> questions = dataAsBeans(jo, Question.class);

        if(questions.size() > 0){
            // mode 0 is a refresh, anything else appends the next page
            if(this.mode == 0){
                this.fragment.adapter.setItems(questions);
            }else{
                this.fragment.adapter.addItems(questions);
            }

            Question last_question = questions.get(questions.size() - 1);
            // Becomes the cursor sent by the fragment's next load-more request.
            this.fragment.cursorWeight = last_question.getWeight();
            // A page of exactly 15 leaves load-more on, and fewer turns it off. An empty result
            // changes neither the items nor the cursor.
            this.fragment.listView.setHasMore(questions.size() == 15);
        }else{
            this.fragment.listView.setHasMore(false);
        }
    }
}
