/*
 * Keeps an in-memory list of collected questions, newest first, loaded once through
 * SharedPreferencesUtil and written back in full after each add or remove. One shared instance
 * serves the app, and a single optional listener is called after each change.
 */
package com.study.library.tools;

import android.content.Context;

import com.study.library.model.Question;
import com.study.library.model.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏问题助手
 * 
 */
public class CollectedQuestionHelper {

	private final String COLLECTIONQUESTION = "collection_question";

	private final int maxSize = 100;

	private static CollectedQuestionHelper collectedQuestionHelper;

	private static Object lockKey = new Object();

	private List<Question> collectedQuestionList = new ArrayList<Question>();

	private OnCollectedQuestionChangeListener onCollectedQuestionChangeListener;

	private CollectedQuestionHelper(Context context) {
		collectedQuestionList = SharedPreferencesUtil.getInstance(context)
				.getList(COLLECTIONQUESTION, Question.class);
	}

	/**
	 * 通过synchronized实现单例
	 */
	public static CollectedQuestionHelper getInstance(Context context) {
		// Only the first call's Context is used to load the list; later calls return the same
		// instance and ignore theirs.
		if (collectedQuestionHelper == null) {
			synchronized (lockKey) {
				collectedQuestionHelper = new CollectedQuestionHelper(context);
			}
		}
		return collectedQuestionHelper;
	}

	public List<Question> getCollectedQuestionList() {
		return collectedQuestionList;
	}

	/**
	 * A null or ALL subject returns the live list itself, so changes the caller makes affect the
	 * collection; any other subject returns a new filtered list.
	 */
	public List<Question> getCollectedQuestionList(Subject subject) {
		List<Question> list = null;
		if (subject == null||subject.equals(Subject.ALL)) {
			list = collectedQuestionList;
		} else {
			list = new ArrayList<Question>();
			for (Question question : collectedQuestionList) {
				if (subject.equals(question.getSubject()))
					list.add(question);
			}
		}
		return list;
	}

	/**
	 * A question whose getId matches an entry is ignored. When the list is over maxSize, the last
	 * and oldest entry is dropped before the new one goes to the front; the listener runs before
	 * the list is saved.
	 */
	public void addQuestion(Context context, Question question) {
		if (question == null || context == null)
			return;
		for (Question collectedQue : collectedQuestionList) {
			if (question.getId() == collectedQue.getId()) {
				return;
			}
		}
		if (collectedQuestionList.size() > maxSize) {
			collectedQuestionList.remove(collectedQuestionList.size() - 1);
		}
		collectedQuestionList.add(0, question);
		if (onCollectedQuestionChangeListener != null)
			onCollectedQuestionChangeListener.questionCollectionChanged();
		SharedPreferencesUtil.getInstance(context).saveList(COLLECTIONQUESTION,
				collectedQuestionList);
	}

	public void removeQuestion(Context context, Question question) {
		if (question == null || context == null)
			return;
		for (Question collectedQue : collectedQuestionList) {
			if (question.getId() == collectedQue.getId()) {
				// Returning right after the removal keeps the for-each loop from going on over the
				// changed list.
				collectedQuestionList.remove(collectedQue);
				if (onCollectedQuestionChangeListener != null)
					onCollectedQuestionChangeListener
							.questionCollectionChanged();
				SharedPreferencesUtil.getInstance(context).saveList(
						COLLECTIONQUESTION, collectedQuestionList);
				return;
			}
		}
	}

	public boolean isCollected(Question question) {
		if (question != null) {
			for (Question collectedQue : collectedQuestionList) {
				if (question.getId() == collectedQue.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	public void setOnCollectedQuestionChangeListener(
			OnCollectedQuestionChangeListener onCollectedQuestionChangeListener) {
		this.onCollectedQuestionChangeListener = onCollectedQuestionChangeListener;
	}

	public interface OnCollectedQuestionChangeListener {
		public void questionCollectionChanged();
	}

}
