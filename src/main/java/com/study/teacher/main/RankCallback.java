/*
 * Turns a ranking response into RankFragment's list: users are numbered from 1 in response order
 * and replace whatever the list held. Each completion closes the refresh indicator and turns off
 * loading more, because the ranking arrives in one request. A network error shows a message in the
 * footer.
 */
package com.study.teacher.main;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.RankUser;
import com.study.library.tools.LogTool;
import com.study.teacher.R;

import java.util.List;

import org.json.JSONObject;

class RankCallback extends ResultCallback {

    final RankFragment fragment;

    RankCallback(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onComplete(String url, Object result) {
        onCompleteResult(url, (JSONObject) result);
    }

    protected void onCompleteResult(String url, JSONObject result) {
        super.onComplete(url, result);
        fragment.listView.onRefreshComplete();
        fragment.listView.setHasMore(false);
    }

    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        fragment.listView.setFootViewText(R.string.network_error);
    }

    protected void onResultSuccess(JSONObject object) {
        // If any exception occurs it is logged and the list stays as it was. A user with no teacher
        // gets no rank.
        try {
            List<RankUser> users = dataAsBeans(object, RankUser.class);
            if (users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    // The rank is stored on the teacher, where RankViewHolder reads it; for
                    // example, the third user gets rank 3.
                    if (users.get(i).getTeacher() != null) users.get(i).getTeacher().setRank(i + 1);
                }
            }
            fragment.adapter.setItems(users);
        } catch (Exception e) {
            LogTool.log(e.getMessage());
        }
    }
}
