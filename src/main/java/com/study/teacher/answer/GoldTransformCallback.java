/*
 * Reports the result of a gold transfer to a student as a toast. Success shows a fixed message,
 * and failure shows the server's message.
 */
package com.study.teacher.answer;

import com.study.library.api.base.ResultCallback;
import com.study.library.tools.ToolUtil;

import org.json.JSONObject;

class GoldTransformCallback extends ResultCallback {

	final RechargeToStudentFragment fragment;

	GoldTransformCallback(final RechargeToStudentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void onResultSuccess(JSONObject response) {
		fragment.showToastShort("提取成功");
	}

	@Override
	protected void onResultFailed(JSONObject response) {
		fragment.showToastShort(ToolUtil.getMsg(response));
	}
}
