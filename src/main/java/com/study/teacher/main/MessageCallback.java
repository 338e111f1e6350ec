/*
 * Applies one page of messages to MessageFragment: page 0 replaces the list and any other page
 * appends to it. The creation time of the last message received becomes the cursor. Each
 * completion closes the pull-to-refresh indicator, and a network error shows a message in the
 * footer.
 */
package com.study.teacher.main;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Message;
import com.study.teacher.R;

import java.util.List;

import org.json.JSONObject;

class MessageCallback extends ResultCallback{

	final MessageFragment owner;
	final int page;
	
	MessageCallback(MessageFragment owner, int page){
		this.owner = owner;
		this.page = page;
	}
	
	@Override
	protected void onComplete(String url, Object result) {
		onCompleteResult(url, (JSONObject)result);
	}
	
	protected void onCompleteResult(String url, JSONObject result){
		super.onComplete(url, result);
		owner.listView.onRefreshComplete();
	}
	
	protected void onNetError(String url, AjaxStatus status){
		super.onNetError(url, status);
		owner.listView.setFootViewText(R.string.network_error);
	}
	
	protected void onResultSuccess(JSONObject object) {
		List<Message> messages = dataAsBeans(object, Message.class);
		// An empty page leaves the cursor unchanged and turns off loading more; an empty first page
		// also empties the list.
		if(messages.size()>0){
			switch(page){
			case 0:
				owner.adapter.setItems(messages);
				break;
			default:
				owner.adapter.addItems(messages);
				break;
			}
			// The next request continues from the creation time of the last message received.
			owner.cursor = messages.get(messages.size()-1).getCreatedTime();  
			// A full page of 15, the size MessageFragment requests, keeps loading more on, and any
			// shorter page turns it off.
			owner.listView.setHasMoreNoFooterView(messages.size() == 15);
		}else{
			if (page == 0) owner.adapter.setItems(messages);
			owner.listView.setHasMore(false);
		}
	}

}
