/*
 * TextView that shows a string with each digit replaced by an image. setResID supplies a list of
 * drawable resource IDs indexed by digit value. setNumber wraps each digit in an ImageSpan built
 * from the matching entry, while other characters stay as text. setResID must be called first,
 * with an entry for every digit that can appear.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("all")
public class XUINumberImageText extends TextView {
	private static final String VALUE_STRING_REGEX = "[0-9]{1}";	// 数字
	private Context context = null;
	private List listResID = null;
	
	public XUINumberImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		_init();
	}
	
	public XUINumberImageText(Context context) {
		super(context);
		this.context = context;
		_init();
	}
	
	private void _init() {
		
	}
	
	// 设置显示内容
	public void setNumber(String strInfo) {
		// Null or empty input returns early and leaves the current text in place.
		if(TextUtils.isEmpty(strInfo)) {
			return ;
		}
		SpannableString ss = new SpannableString(strInfo);
		Pattern pattern = Pattern.compile(VALUE_STRING_REGEX, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(ss);
		
		for(int i = 0; i < ss.length();) {
        	// find(i) searches from index i, and i then moves just past the matched digit; for
        	// "12:05" the spans use entries 1, 2, 0 and 5, and the colon stays plain.
        	if (matcher.find(i)) {
        		String group = matcher.group();
        		int nNumber = -1;
        		try {
        			nNumber = Integer.parseInt(group);
        		} catch(Exception e) {
        			
        		}
        		int nResID = (Integer)listResID.get(nNumber);
        		Drawable image = context.getResources().getDrawable(nResID);
        		image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight()); 
            	ImageSpan span = new ImageSpan(image);
            	i = matcher.start() + group.length();
            	ss.setSpan(span, matcher.start(), i, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        	} else {
        		break;
        	}
		}
		// 设置内容
		setText(ss);
	}
	
	public void setResID(List listResID) {
		this.listResID = listResID;
	}

}
