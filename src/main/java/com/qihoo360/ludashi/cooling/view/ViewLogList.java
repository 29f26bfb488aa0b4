/*
 * A list whose adapterGetView builds rows from the ViewLogListItem objects held in the inherited
 * listViewItem list, using those items as the data source and recycling row views.
 */
package com.qihoo360.ludashi.cooling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belrovio.xui.ctrl.XUIListView;

public class ViewLogList extends XUIListView { ///////////// ViewLogList
    private Context context = null;
    
	
	public ViewLogList(Context context) { // ViewLogList
		super(context);
		this.context = context;
	} // ViewLogList

    public ViewLogList(Context context, AttributeSet attrs) { // ViewLogList
        super(context, attrs);
        this.context = context;
    } // ViewLogList

	@Override
	public View adapterGetView(int position, View convertView, ViewGroup parent) { // adapterGetView
        ViewLogListItem view = null;
        // With no view to recycle a new row is made; a recycled one is assumed to be a
        // ViewLogListItem.
        if (null == convertView) {
            view = new ViewLogListItem(context);
            convertView = view;
        } else {
            view = (ViewLogListItem)convertView;
        }
        
        if (null != view) {
            // All four fields, including the tag, are overwritten so a recycled row keeps nothing
            // from its earlier position.
            view.setIcon(((ViewLogListItem)listViewItem.get(position)).getIcon());
            view.setTitle(((ViewLogListItem)listViewItem.get(position)).getTitle());
            view.setDescription(((ViewLogListItem)listViewItem.get(position)).getDescription());
            view.setTag(((ViewLogListItem)listViewItem.get(position)).getTag());
        }

        return convertView;
	} // adapterGetView

} // ViewLogList
