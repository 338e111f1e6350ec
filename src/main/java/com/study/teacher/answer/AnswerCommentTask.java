/*
 * Handles an incoming message carrying JSON: it is parsed into a Message, and an AdditionalComment
 * is pulled out of it. The comment is appended to the host fragment only when it belongs to the
 * answer the host currently shows.
 */
package com.study.teacher.answer;

import com.alibaba.fastjson.JSON;
import com.study.library.model.AdditionalComment;
import com.study.library.model.Message;
import com.study.library.tools.ToolUtil;

class AnswerCommentTask implements Runnable {
	
	final QuestionDetailOfMyFragment host;
	final String messageJson;
	
	AnswerCommentTask(QuestionDetailOfMyFragment host, String messageJson) {
		this.host = host;
		this.messageJson = messageJson;
	}
	
	@Override
	public void run() {
		Message message = JSON.parseObject(messageJson, Message.class);
		AdditionalComment comment = ToolUtil.getAdditionalCommentFromMessage(message);
		if (comment != null && host.answer != null && comment.getAnswerId() == host.answer.getId()) {
			host.addCommentView(comment, false, null);
		}
	}
	
}
