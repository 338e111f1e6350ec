/*
 * Supplies RankFragment's ranking rows from a ModelAdapter whose row binding comes from the single
 * RankViewHolder passed in at construction.
 */
package com.study.teacher.main;

import android.app.Activity;

import com.study.library.model.RankUser;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndAdapter;

class RankAdapter extends ModelAdapter<RankUser> {

    final RankFragment fragment;
    final AndAdapter.ViewHolder holder;

    RankAdapter(RankFragment fragment, Activity context, int layout, Class viewHolderClazz, AndAdapter.ViewHolder holder) {
        super(context, layout, viewHolderClazz);
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    protected AndAdapter.IViewHolder<RankUser> createViewHolder() {
        // The same holder is returned on every call instead of a new one per row.
        return holder;
    }

}
