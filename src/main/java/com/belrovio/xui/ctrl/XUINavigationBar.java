/*
 * Fixed-size navigation bar with a centered title, shown either as text or as an image, and an
 * image button near each edge whose clicks go to an IXUINavigationBarListener. The four children
 * are created once in _init. onMeasure sizes the buttons to nBtnWidth by nBtnHeight and the titles
 * to their natural size, and onLayout then places all four using offsets computed from the bar's
 * size. setTitle picks which title view is visible, and setNeedBtn hides either button.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovio.xui.util.UtilSizeHelper;

@SuppressWarnings("all")
public class XUINavigationBar extends ViewGroup {
	// 外部接口
	static public interface IXUINavigationBarListener {
		
		// 事件 - 左按钮点击事件
		public void OnBtnLeftClick();
		
		// 事件 - 右按钮点击事件
		public void OnBtnRightClick();
		
	}
	
	private Context context = null;
	// 控件 - 标题
	private TextView tvTitle = null;
	// 控件 - 标题
	private ImageView ivTitle = null;
	// 控件 - 左按钮
	private ImageView ivLeft = null;
	// 控件 - 右按钮
	private ImageView ivRight = null;
	// 按钮 - 宽度
	private int nBtnWidth = 0;
	// 按钮 - 高度
	private int nBtnHeight = 0;
	// 组件监听
	IXUINavigationBarListener iXUINavigationBarListener = null;
	
	public XUINavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		_init();
	}
	
	public XUINavigationBar(Context context) {
		super(context);
		this.context = context;
		_init();
	}
	
	private void _init() {
		// 初始化按钮
		nBtnWidth = UtilSizeHelper.dpTopx(context, 50);
		nBtnHeight = UtilSizeHelper.dpTopx(context, 50);
		
		// 标题
		tvTitle = new TextView(context);
		tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		addView(tvTitle);
		ivTitle = new ImageView(context);
		addView(ivTitle);
		
		// 按钮
		ivLeft = new ImageView(context);
		ivLeft.setScaleType(ImageView.ScaleType.CENTER);
		// The listener field is read at click time, so setListener can be called at any point
		// without rewiring the buttons.
		ivLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 事件回调
				if(iXUINavigationBarListener != null) {
					iXUINavigationBarListener.OnBtnLeftClick();
				}
			}
		});
		addView(ivLeft);
		ivRight = new ImageView(context);
		ivRight.setScaleType(ImageView.ScaleType.CENTER);
		ivRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 事件回调
				if(iXUINavigationBarListener != null) {
					iXUINavigationBarListener.OnBtnRightClick();
				}
			}
		});
		addView(ivRight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 标题
		l = (getWidth() - tvTitle.getMeasuredWidth()) / 2;
		t = (getHeight() - tvTitle.getMeasuredHeight()) / 2;
		r = l + tvTitle.getMeasuredWidth();
		b = t + tvTitle.getMeasuredHeight();
		tvTitle.layout(l, t, r, b);
		
		// 标题
		l = (getWidth() - ivTitle.getMeasuredWidth()) / 2;
		t = (getHeight() - ivTitle.getMeasuredHeight()) / 2;
		r = l + ivTitle.getMeasuredWidth();
		b = t + ivTitle.getMeasuredHeight();
		ivTitle.layout(l, t, r, b);
		
		// 按钮 - 左
		l = (getHeight() - nBtnHeight) / 2;
		t = (getHeight() - nBtnHeight) / 2;
		r = l + ivLeft.getMeasuredWidth();
		b = t + ivLeft.getMeasuredHeight();
		ivLeft.layout(l, t, r, b);
		// 按钮 - 右
		l = getWidth() - (getHeight() - nBtnHeight) / 2 - nBtnWidth;
		t = (getHeight() - nBtnHeight) / 2;
		r = l + ivRight.getMeasuredWidth();
		b = t + ivRight.getMeasuredHeight();
		ivRight.layout(l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar takes the sizes in the incoming specs whatever their mode, so wrap_content
		// yields the parent's maximum.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// A spec of 0 is UNSPECIFIED with size 0, which lets each title take its natural,
		// unconstrained size.
		tvTitle.measure(0, 0);
		ivTitle.measure(0, 0);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(nBtnWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(nBtnHeight, MeasureSpec.EXACTLY);
		ivLeft.measure(widthMeasureSpec, heightMeasureSpec);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(nBtnWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(nBtnHeight, MeasureSpec.EXACTLY);
		ivRight.measure(widthMeasureSpec, heightMeasureSpec);
		
		setMeasuredDimension(width, height);
	}
	
	// 设置标题
	public void setTitle(String str) {
		// Text and image titles are exclusive: setting one hides the other.
		tvTitle.setText(str);
		tvTitle.setVisibility(View.VISIBLE);
		ivTitle.setVisibility(View.GONE);
	}
	
	// 设置标题颜色
	public void setTitleColor(int color) {
		tvTitle.setTextColor(color);
	}
	
	// 设置标题字体大小
	public void setTitleSize(float fSize) {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
	}
	
	// 设置标题
	public void setTitle(int nResID) {
		ivTitle.setImageResource(nResID);
		ivTitle.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
	}
	
	// 设置按钮大小
	public void setBtnSize(int nWidth, int nHeight) {
		nBtnWidth = nWidth;
		nBtnHeight = nHeight;
	}
	
	// 设置左按钮背景图
	public void setLeftBtnBackgroundResource(int nResID) {
		ivLeft.setImageResource(nResID);
	}
	
	// 设置右按钮背景图
	public void setRightBtnBackgroundResource(int nResID) {
		ivRight.setImageResource(nResID);
	}
	
	// 设置监听
	public void setListener(IXUINavigationBarListener iXUINavigationBarListener) {
		this.iXUINavigationBarListener = iXUINavigationBarListener;
	}
	
	// 设置要显示的按钮
	public void setNeedBtn(boolean bLeft, boolean bRight) {
		ivLeft.setVisibility(bLeft ? View.VISIBLE : View.GONE);
		ivRight.setVisibility(bRight ? View.VISIBLE : View.GONE);
	}
	
}
