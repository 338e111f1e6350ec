/*
 * Shows a two-level side menu from a list of groups and a parallel list of child lists, indexed by
 * the same group position. Each row is a TextView filled with String.valueOf of its item. The
 * child equal to selectedChild is drawn in the activated state. setSelectedChild refreshes the
 * list so the highlight moves.
 */
package com.study.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.study.teacher.R;

import java.util.List;

/**
 * The side menu: group titles and their children's titles, shown as text; the selected child is
 * highlighted.
 */
public class MenuAdapter<G, C> extends BaseExpandableListAdapter {
	private final Context context;
	private final List<G> groups;
	/**
	 * Must hold one list per group, in the same order as groups; getChildrenCount and getChild
	 * index it by group position.
	 */
	private final List<List<C>> children;
	/**
	 * Matched with equals, so an equal but distinct object is also highlighted; null highlights
	 * nothing.
	 */
	private C selectedChild;

	public MenuAdapter(Context context, List<G> groups, List<List<C>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	public void setSelectedChild(C child) {
		selectedChild = child;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; stable ids hold only while the lists are not reordered.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; the inflated layout's root must be a TextView or the
		// cast fails.
		TextView view = (TextView) (convertView != null ? convertView
				: View.inflate(context, R.layout.item_menu_group, null));
		// String.valueOf turns a null group into the text "null" rather than throwing.
		view.setText(String.valueOf(getGroup(groupPosition)));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: View.inflate(context, R.layout.item_menu_child, null));
		C child = getChild(groupPosition, childPosition);
		view.setText(String.valueOf(child));
		// equals is called on the child, so children must not be null; activated has to be set on
		// every bind because recycled rows keep their earlier state.
		view.setActivated(child.equals(selectedChild));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
