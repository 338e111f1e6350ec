/*
 * Feeds a list dialog with rows of any item type, one TextView per item, and tracks one selected
 * item. getView labels each row and paints the selected or normal background by comparing the item
 * with selectedData through equals. Grade and Subject labels come from their string resources, and
 * anything else from String.valueOf. Each bound row gets a RowClickListener that carries its
 * position. A tap comes back to onRowClick, which stores the item as selected, redraws the list
 * and then tells the registered OnItemClickListener.
 */
package com.study.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.study.library.R;
import com.study.library.model.Grade;
import com.study.library.model.Subject;

import java.util.List;

/**
 * Rows of grades or subjects for the picker dialog. A tapped row becomes the selected one (drawn
 * with the selected background) before the listener hears of it.
 */
public class DialogListViewAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up only after
     * notifyDataSetChanged.
     */
    private final List<T> data;
    private final int selectedBgRes;
    private final int normalBgRes;
    /**
     * Held by value, not by position: a row is highlighted when its item equals this one, so the
     * highlight follows the item if the list is reordered.
     */
    private T selectedData;
    private OnItemClickListener<T> onItemClickListener;

    public DialogListViewAdapter(Context context, List<T> data, int selectedBgRes, int normalBgRes) {
        this.context = context;
        this.data = data;
        this.selectedBgRes = selectedBgRes;
        this.normalBgRes = normalBgRes;
    }

    public void setSelectedData(T selectedData) {
        this.selectedData = selectedData;
        // Redraws the visible rows so the old selection loses its highlight and the new one gains
        // it.
        notifyDataSetChanged();
    }

    public T getSelectData() {
        return selectedData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old text, background and listener, so all three are set again
        // below.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_dialog_list, parent, false);
        }
        T item = data.get(position);
        row.setText(nameOf(item));
        row.setBackgroundResource(item.equals(selectedData) ? selectedBgRes : normalBgRes);
        // A new listener is made on each bind, since a recycled row may now stand at another
        // position.
        row.setOnClickListener(new RowClickListener<T>(this, position));
        return row;
    }

    private String nameOf(T item) {
        if (item instanceof Grade) {
            return context.getString(((Grade) item).getNameRes());
        }
        if (item instanceof Subject) {
            return context.getString(((Subject) item).getNameRes());
        }
        return String.valueOf(item);
    }

    /**
     * Called from RowClickListener. The selection is updated before the listener runs, so
     * getSelectData inside the callback already returns the tapped item.
     */
    void onRowClick(View v, int position) {
        T item = data.get(position);
        setSelectedData(item);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position, item);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int position, T data);
    }
}
