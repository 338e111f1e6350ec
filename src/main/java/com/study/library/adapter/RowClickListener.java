/*
 * Remembers the position a row was bound at and, on a tap, passes the view and that position back
 * to the adapter's onRowClick, which does the selecting and notifying.
 */
package com.study.library.adapter;

import android.view.View;

/**
 * A tap on one row of a DialogListViewAdapter.
 */
class RowClickListener<T> implements View.OnClickListener {
    final DialogListViewAdapter<T> adapter;
    final int position;

    RowClickListener(DialogListViewAdapter<T> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onRowClick(v, position);
    }
}
