/*
 * Applies the result of a praise toggle sent by PraiseClickListener. Success flips the post's
 * isZan, reports the new state to the calling activity and moves the displayed count by one.
 * Failure sets the icon back to match the unchanged isZan, undoing the switch made before the
 * request.
 */
package com.study.teacher.circle;

import android.app.Activity;
import android.content.Intent;

import com.study.library.api.base.ResultCallback;
import com.study.teacher.R;

import org.json.JSONException;
import org.json.JSONObject;

class PraiseCallback extends ResultCallback {
	
	final PraiseClickListener praiseListener;
	
	PraiseCallback(PraiseClickListener praiseListener) {
		this.praiseListener = praiseListener;
	}
	
	@Override
	protected void onResultSuccess(JSONObject responseJson) {
		try {
			// The server's data text is shown as a toast; when it is absent the toast is skipped
			// and the update still runs.
			praiseListener.fragment.showToastLong(responseJson.getString("data"));
		} catch (JSONException e) {
		}
		praiseListener.fragment.post.setIsZan(!praiseListener.fragment.post.getIsZan());
		Intent resultIntent = praiseListener.fragment.getActivity().getIntent();
		// The launching intent is reused as the result, so isPraise travels back together with the
		// original extras.
		resultIntent.putExtra("isPraise", praiseListener.fragment.post.getIsZan());
		praiseListener.fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
		if (!praiseListener.fragment.post.getIsZan()) {
			// The count is read back from the label text: 12 becomes 11 after unpraising and 13
			// after praising.
			int num = Integer
					.parseInt(praiseListener.fragment.aq.id(R.id.praise_tv)
							.getText().toString()) - 1;
			praiseListener.fragment.aq.id(R.id.praise_tv).text("" + num);
		} else {
			int num = Integer
					.parseInt(praiseListener.fragment.aq.id(R.id.praise_tv)
							.getText().toString()) + 1;
			praiseListener.fragment.aq.id(R.id.praise_tv).text("" + num);
		}
	}
	
	@Override
	protected void onResultFailed(JSONObject responseJson) {
		praiseListener.fragment.showToastLong(getMsgFromData(responseJson));
		if (!praiseListener.fragment.post.getIsZan()) {
			praiseListener.fragment.aq.id(R.id.praise_tv).getTextView()
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise, 0, 0, 0);
		} else {
			praiseListener.fragment.aq.id(R.id.praise_tv).getTextView()
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_pressed, 0, 0, 0);
		}
	}
	
}
