/*
 * Shows the logged-in teacher's messages in a pull-to-refresh list that loads 15 at a time. A
 * refresh resets the time cursor to now and asks MessageCallback to replace the list. Loading more
 * reuses the cursor that MessageCallback moved to the last message received, so each new page
 * follows the previous one. Tapping a message opens MessageActivity with the message passed as
 * JSON.
 */
package com.study.teacher.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi;
import com.study.library.model.Message;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.message.MessageActivity;
import com.study.teacher.viewholder.MessageViewHolder;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndFragment;

public class MessageFragment extends AndFragment implements AdapterView.OnItemClickListener, RefreshLoadMoreListView.RefreshLoadMoreListener{

	RefreshLoadMoreListView listView;
	ModelAdapter<Message> adapter;
	/**
	 * These are the page values handed to MessageCallback: 0 replaces the list and 1 appends to
	 * it.
	 */
	private final int MODE_REFRESH = 0, MODE_MORE = 1;
	/**
	 * The time cursor sent with each request is set to the current time on refresh and then moved
	 * forward by MessageCallback.
	 */
	Long cursor;
	@Override
	protected int contentView() {
		return R.layout.fragment_message;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("我的消息");
		// Without a logged-in teacher the adapter and list are never set up and nothing is loaded.
		if(SessionManager.getInstance().isLoggedIn()){
			adapter = new ModelAdapter<Message>(getActivity(), R.layout.item_my_message, MessageViewHolder.class);
			listView = (RefreshLoadMoreListView) view.findViewById(R.id.rlm_lv);
			listView.setAdapter(adapter);
			listView.setRefreshLoadMoreListener(this);
			listView.setOnItemClickListener(this);
			cursor = System.currentTimeMillis();//游标
			loadMessages(MODE_REFRESH);
		}
	}

	@Override
	public void onRefreshUI() {
		
	}

	private void loadMessages(int page) {
		// The page size of 15 must match the full-page check in MessageCallback.
		TeacherApi.listMessages(aq, new MessageCallback(this, page),
				cursor, 15, SessionManager.getInstance().getTeacher().getId());
	}
	

	@Override
	public void onRefresh() {
		String label = DateUtils.formatDateTime (getActivity().getApplicationContext(), System.currentTimeMillis(),  
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
        // Update the LastUpdatedLabel  
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        cursor = System.currentTimeMillis();
        loadMessages(MODE_REFRESH);
		
	}

	@Override
	public void onMore() {
		loadMessages(MODE_MORE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is still null when no teacher was logged in at view creation.
		if (adapter != null && adapter.getCount() >= position) {
			// List positions count header rows, so the header count is subtracted first; with one
			// header, position 1 is the first message.
			int headerCount = listView.getRefreshableView().getHeaderViewsCount();
			Message message = adapter.getItem(position-headerCount);
			Intent intent=new Intent(getActivity(),MessageActivity.class);
			intent.putExtra("message", JSON.toJSONString(message));
			startActivity(intent);
			
		}
	}

}
