// A small replacement for the com.tomkey.commons library, which cannot be had: the list adapter
// base and its row holder types, written from their callers.
package com.tomkey.commons.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.tomkey.commons.androidquery.AndQuery;

public abstract class AndAdapter extends BaseAdapter {

    /** Binds one row and handles clicks on the row's registered child views. */
    public interface IViewHolder<T> {

        void update(T item, AndQuery aq);

        void onClick(int viewId, Activity activity, T item, AndQuery aq);

        void onClick(int viewId, Activity activity, T item, int position, AndQuery aq);
    }

    /** Holder to extend: override update and the onClick form that is needed. */
    @SuppressWarnings("rawtypes")
    public static class ViewHolder implements IViewHolder {

        @Override
        public void update(Object item, AndQuery aq) {
        }

        @Override
        public void onClick(int viewId, Activity activity, Object item, AndQuery aq) {
        }

        /** The adapter calls this form; by default it drops the position. */
        @Override
        public void onClick(int viewId, Activity activity, Object item, int position, AndQuery aq) {
            onClick(viewId, activity, item, aq);
        }
    }
}
