/*
 * Receives the result of the take-off-shelf request for the host fragment. Success shows a long
 * toast and closes the host activity; failure runs the base handling and then toasts the server's
 * message.
 */
package com.study.teacher.answer;

import com.study.library.api.base.ResultCallback;
import com.study.library.tools.ToolUtil;

import org.json.JSONObject;

class OffShelfCallback extends ResultCallback {
	
	final QuestionDetailOfMyFragment host;
	
	OffShelfCallback(QuestionDetailOfMyFragment host) {
		this.host = host;
	}
	
	@Override
	protected void onResultSuccess(JSONObject responseJson) {
		host.showToastLong("下架成功！");
		host.getActivity().finish();
	}
	@Override
	protected void onResultFailed(JSONObject response) {
		super.onResultFailed(response);
		host.showToastLong(ToolUtil.getMsg(response));
	}
	
}
