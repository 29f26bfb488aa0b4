/*
 * Abstract ListView backed by its own item list. The nested adapter reads listViewItem live for
 * the count and the items, and asks the subclass's adapterGetView for each row view. Subclasses
 * fill the protected list and call updateData so the view refreshes; the remove methods do this
 * themselves and ignore out-of-range indexes.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public abstract class XUIListView extends ListView {	
	/**
	 * Holds the list view rather than a copy of its items, so getCount and getItem always see the
	 * current list.
	 */
	static class XUIListViewAdapter extends BaseAdapter {
		final XUIListView listView;
		
		XUIListViewAdapter(XUIListView listView) {
			this.listView = listView;
		}
		
		@Override
		public int getCount() {
			return listView.listViewItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listView.listViewItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are just positions, so an item's ID changes when earlier items are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return listView.adapterGetView(position, convertView, parent);
		}
	}
	
	private Context context = null;
	private XUIListViewAdapter xListViewAdapter = null;
	protected List listViewItem = null;
	
	public XUIListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		_init();
	}
	
	public XUIListView(Context context) {
		super(context);
		this.context = context;
		_init();
	}
	
	private void _init() {
		listViewItem = new ArrayList();
		xListViewAdapter = new XUIListViewAdapter(this);
		setAdapter(xListViewAdapter);
	}
	
	// 虚函数
	// 接口回调 - 某项数据显示
	public abstract View adapterGetView(int position, View convertView, ViewGroup parent);
	
	// 移除全部项
	public void removeAllItem() {
		listViewItem.clear();
		updateData();
	}
	
	// 移除某一项
	public void removeItem(int nIndex) {
		// Out-of-range indexes are ignored; with three items, removeItem(3) returns without
		// touching the list.
		if(nIndex < 0 || nIndex >= listViewItem.size()) {
			return;
		}
		listViewItem.remove(nIndex);
		updateData();
	}
	
	// 查询某项数据
	public Object queryItemByIndex(int nIndex) {
		if(nIndex < 0 || nIndex >= listViewItem.size()) {
			return null;
		}
		return listViewItem.get(nIndex);
	}
	
	// 查询数据个数
	public int getItemCount() {
		return listViewItem.size();
	}
	
	// 更新数据
	protected void updateData() {
		xListViewAdapter.notifyDataSetChanged();
	}
}
