// A small replacement for the com.tomkey.commons library, which cannot be had: a list adapter that
// inflates one layout per row and binds it through a holder class, written from its callers.
package com.tomkey.commons.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.base.AndAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ModelAdapter<T> extends AndAdapter {

    final Activity activity;
    private final int itemLayout;
    private final Class<?> holderClass;
    private final List<T> items = new ArrayList<T>();
    private final List<Integer> clickIds = new ArrayList<Integer>();

    public ModelAdapter(Activity activity, int itemLayout, Class<?> holderClass) {
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.holderClass = holderClass;
    }

    /** One holder per row, made with the holder class's no-argument constructor. */
    @SuppressWarnings("unchecked")
    protected AndAdapter.IViewHolder<T> createViewHolder() {
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (AndAdapter.IViewHolder<T>) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + holderClass, e);
        }
    }

    /** A click on this child view of a row goes to the row holder's onClick. */
    public void addClickListener(int viewId) {
        clickIds.add(viewId);
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItemFirst(T item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Row<T> tag;
        if (row == null || !(row.getTag() instanceof Row)) {
            row = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
            tag = new Row<T>(createViewHolder(), new AndQuery(row));
            row.setTag(tag);
            for (int id : clickIds) {
                View child = row.findViewById(id);
                if (child != null) {
                    child.setOnClickListener(new RowClickListener<T>(this, tag));
                }
            }
        } else {
            @SuppressWarnings("unchecked")
            Row<T> reused = (Row<T>) row.getTag();
            tag = reused;
        }
        tag.position = position;
        tag.holder.update(getItem(position), tag.aq);
        return row;
    }

    /** The holder and query of one row view, and the position it shows. */
    static class Row<T> {
        final AndAdapter.IViewHolder<T> holder;
        final AndQuery aq;
        int position;

        Row(AndAdapter.IViewHolder<T> holder, AndQuery aq) {
            this.holder = holder;
            this.aq = aq;
        }
    }
}
