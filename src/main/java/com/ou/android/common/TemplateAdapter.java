/*
 * Maps list positions straight onto the items array. The count is its length, each row id is its
 * position, and getView reuses a recycled view or else inflates the row layout.
 */
package com.ou.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over a fixed array of items that inflates the given row layout for each new view.
 */
public abstract class TemplateAdapter extends BaseAdapter {

	private Context context = null;
	private int layoutResId = 0;
	private Object[] items = null;
	private LayoutInflater inflater = null;

	public TemplateAdapter(Context context, int layoutResId, Object items[]) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		// The inflater is fetched once here and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int pos) {
		return items[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View result = convertView;
		// Inflating with a null parent drops the root layout params set in the row layout.
		result = result == null ? inflater.inflate(layoutResId, null) : result;

		return result;
	}
}
