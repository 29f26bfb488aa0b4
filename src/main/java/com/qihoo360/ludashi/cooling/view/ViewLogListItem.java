/*
 * A row showing an icon, title and description from view_log_list_item; the getters read back what
 * the widgets hold, which lets ViewLogList use instances as data for other rows.
 */
package com.qihoo360.ludashi.cooling.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.af326.jc351dtr.R;

public class ViewLogListItem extends RelativeLayout { ///////////// ViewLogListItem
	private Context context = null;
	
	private View rootView = null;
	private ImageView iconView = null;
	private TextView titleView = null;
	private TextView descriptionView = null;
	
	
	public ViewLogListItem(Context context) { // ViewLogListItem
		super(context);
		this.context = context;
		initViews();
	} // ViewLogListItem

    public ViewLogListItem(Context context, AttributeSet attrs) { // ViewLogListItem
        super(context, attrs);
        this.context = context;
        initViews();
    } // ViewLogListItem
	
	/**
	 * Runs from both constructors; the setters and getters assume the inflate succeeded.
	 */
	private void initViews() { // initViews
		rootView = LayoutInflater.from(context).inflate(R.layout.view_log_list_item, null);
		if (null != rootView) {
			addView(rootView);
			// Looked up under rootView, the inflated child, rather than through this layout.
			iconView = (ImageView)rootView.findViewById(R.id.iv_line);
			titleView = (TextView)rootView.findViewById(R.id.tv_title);
			descriptionView = (TextView)rootView.findViewById(R.id.tv_description);
		}
	} // initViews
	
	public final Drawable getIcon() {
	    // Returns whatever drawable the ImageView holds, null if none was set.
	    return iconView.getDrawable();
	}
	
	public final void setIcon(Drawable drawable) {
	    iconView.setImageDrawable(drawable);
	}
	
	public final void setTitle(String title) {
		titleView.setText(title);
	}
	
	public final String getTitle() {
		// Reads the text currently shown, so setTitle followed by getTitle gives back the same
		// string.
		return titleView.getText().toString();
	}
	
	public final void setDescription(String description) {
		descriptionView.setText(description);
	}
	
	public final String getDescription() {
		return descriptionView.getText().toString();
	}

} // ViewLogListItem
