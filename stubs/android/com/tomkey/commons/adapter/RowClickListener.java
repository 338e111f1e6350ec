// A small replacement for the com.tomkey.commons library, which cannot be had: routes a click on a
// registered child view of a ModelAdapter row to that row's holder.
package com.tomkey.commons.adapter;

import android.view.View;

class RowClickListener<T> implements View.OnClickListener {

    final ModelAdapter<T> adapter;
    private final ModelAdapter.Row<T> row;

    RowClickListener(ModelAdapter<T> adapter, ModelAdapter.Row<T> row) {
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        if (row.position < adapter.getCount()) {
            row.holder.onClick(view.getId(), adapter.activity, adapter.getItem(row.position), row.position, row.aq);
        }
    }
}
