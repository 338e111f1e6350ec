/*
 * Keeps a list of listener and event-type pairs in one shared instance and hands a JSON string to
 * a listener registered for the given type.
 */
package com.study.library.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DispatchEventUtil {
	private List<OnEvent> mList = new ArrayList<OnEvent>();

	private static DispatchEventUtil mDispatchEventUtil = null;

	public enum EventType {
		PUSH,
	}

	public class OnEvent {
		public OnEvent(OnEventListener listener, EventType eventType) {
			tOnEventListener = listener;
			tEventType = eventType;
		}

		public OnEventListener tOnEventListener;
		public EventType tEventType;
	}

	public static DispatchEventUtil getInstance() {
		if (mDispatchEventUtil == null) {
			synchronized (DispatchEventUtil.class) {
				mDispatchEventUtil = new DispatchEventUtil();
			}
		}

		return mDispatchEventUtil;
	}

	/**
	 * Only the first registered listener for the type gets the string; returns false when none
	 * matches.
	 */
	public boolean dispatchEvent(EventType eventType, String json) {
		boolean isDispatch = false;
		for (OnEvent l : mList) {
			if ((l != null && l.tEventType == eventType)
					&& l.tOnEventListener != null) {
				l.tOnEventListener.onEvent(json);
				isDispatch = true;
				break;
			}
		}

		return isDispatch;
	}

	/**
	 * Adding the same listener twice makes two entries.
	 */
	public void addOnEventListener(OnEventListener listener,
			EventType eventType) {
		mList.add(new OnEvent(listener, eventType));
	}

	/**
	 * Removes only the first entry for that listener, compared by reference.
	 */
	public void removeOnEventListener(OnEventListener listener) {
		Iterator<OnEvent> iter = mList.iterator();
		while (iter.hasNext()) {
			if (iter.next().tOnEventListener == listener) {
				iter.remove();
				break;
			}
		}

	}

	public interface OnEventListener {
		public void onEvent(String message);
	}

}
