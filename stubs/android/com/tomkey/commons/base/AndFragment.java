// A small replacement for the com.tomkey.commons library, which cannot be had: the base Fragment
// with the members this app calls, written from its callers.
package com.tomkey.commons.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.tomkey.commons.androidquery.AndQuery;

public abstract class AndFragment extends SherlockFragment {

    /** Query on this fragment's view; set before onViewCreated runs. */
    public AndQuery aq;

    /** The layout this fragment shows. */
    protected abstract int contentView();

    public abstract void onRefreshUI();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(contentView(), container, false);
        aq = new AndQuery(view);
        return view;
    }

    public void setTitle(String title) {
        getSherlockActivity().getSupportActionBar().setTitle(title);
    }

    public Intent intent(Class<?> clazz) {
        return new Intent(getActivity(), clazz);
    }

    public void startActivityClass(Class<?> clazz) {
        startActivity(intent(clazz));
    }

    public void showToastShort(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToastShort(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void showToastLong(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
