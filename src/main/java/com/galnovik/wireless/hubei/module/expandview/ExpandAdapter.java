/*
 * Adapts a list of Item groups to an expandable list: each group row shows the item's name and
 * each child row shows one of its child name strings. Both row kinds come from the same helper,
 * which reuses a recycled view when one is given and only sets its text.
 */
package com.galnovik.wireless.hubei.module.expandview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 省份（组）和城市（子项）的可展开列表适配器
 */
public class ExpandAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<Item> mData;

	public ExpandAdapter(Context context, ArrayList<Item> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).getChildName().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getChildName().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and hasStableIds is false, so ids change whenever the data list
		// is reordered or edited.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_expandable_list_item_1, mData.get(groupPosition).getName(), convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// getChild is cast to String because each group's child list holds plain strings.
		return row(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView,
				parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View row(int layout, String text, View convertView, ViewGroup parent) {
		// A recycled view is reused as is. Both built-in layouts used here expose a TextView with
		// id android.R.id.text1, which is why one lookup serves group and child rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
