/*
 * After a successful give-up, grabs the question on screen again. The fragment is reached through
 * the listener and its request callback.
 */
package com.study.teacher.answer;

import com.study.library.api.base.ResultCallback;

import org.json.JSONObject;

class GiveUpCallback extends ResultCallback {
    final GiveUpAnswerListener owner;
	
	GiveUpCallback(final GiveUpAnswerListener owner) {
	    super();
	    this.owner = owner;
    }

	@Override
	protected void onResultSuccess(JSONObject response) {
		owner.owner.fragment.grabQuestion();
	}
}
