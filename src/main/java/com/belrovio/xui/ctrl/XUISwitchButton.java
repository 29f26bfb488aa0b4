/*
 * Bitmap-drawn on/off switch: setBitmap loads the on and off backgrounds and the thumb, and the
 * view measures itself to the size of the on background. onDraw paints the background for the
 * current state, with the thumb either at rest on the matching side or, while dragging, at the
 * finger's x. handleTouch tracks the gesture, decides the new state on release from where the
 * thumb ended, and reports start, change and end to an IXUISwitchButtonListener. setBitmap must be
 * called before the view is measured, drawn or touched.
 */
package com.belrovio.xui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("all")
public class XUISwitchButton extends View {
	// 外部监听接口
	static public interface IXUISwitchButtonListener {
		
		// 事件 - 选择状态改变
		public void OnCheckChanged();
		
		// 事件 - 开始手势动作
		public void OnTouchStartWork();
		
		// 事件 - 结束手势动作
		public void OnTouchEndWork();
		
	}
	
	public static final int VALUE_INT_TYPE_UNKNOW = 4096;	// 未定义动作
	public static final int VALUE_INT_TYPE_SLIPING = 4097;	// 滑动动作
	private Context context = null;
	// 资源 - 背景图 - 开
	private Bitmap bmpBgOn = null;
	// 资源 - 背景图 - 关
	private Bitmap bmpBgOff = null;
	// 资源 - 按钮图
	private Bitmap bmpBtn = null;
	// 状态 - true为开，false为关
	private boolean bCheck = false;
	// 状态 - X坐标
	private float fNowX = 0;
	// 状态 - 当前控件动作类型
	private int nType = VALUE_INT_TYPE_UNKNOW;
	// 外部事件监听
	protected IXUISwitchButtonListener iXUISwitchButtonListener = null;
	
	public XUISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		_init();
	}

	public XUISwitchButton(Context context) {
		super(context);
		this.context = context;
		_init();
	}
	
	// 初始化
	private void _init() {
		
	}
	
	// 手势事件处理
	private void handleTouch(MotionEvent event) {
		float fX = event.getX();
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			fNowX = fX;
			nType = VALUE_INT_TYPE_UNKNOW;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// While dragging, the thumb's left edge follows the finger, clamped between 0 and the
			// width minus the thumb width.
			if(fX < 0) {
				fNowX = 0;
			} else if(fX >= getWidth() - bmpBtn.getWidth()) {
				fNowX = getWidth() - bmpBtn.getWidth();
			} else {
				fNowX = fX;
			}
			nType = VALUE_INT_TYPE_SLIPING;
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			nType = VALUE_INT_TYPE_UNKNOW;
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			nType = VALUE_INT_TYPE_UNKNOW;
		}
		// The redraw is posted, so on release it runs after bCheck below has been updated.
		postInvalidate();
		// 手势开始
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(iXUISwitchButtonListener != null) {
				iXUISwitchButtonListener.OnTouchStartWork();
			}
		}
		// 手势结束
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			boolean bOldCheck = bCheck;
			// State is decided by the last x against half the thumb's travel; with a 120 px view
			// and a 40 px thumb the threshold is 40. A plain tap at x 110, stored on ACTION_DOWN,
			// therefore turns the switch on.
			bCheck = (fNowX >= (getWidth() - bmpBtn.getWidth()) / 2);
			if(iXUISwitchButtonListener != null) {
				// 状态改变
				if(bCheck != bOldCheck) {
					iXUISwitchButtonListener.OnCheckChanged();
				}
				iXUISwitchButtonListener.OnTouchEndWork();
			}
		}
	}
	
	// 获取选择状态
	public boolean getCheck() {
		return bCheck;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 资源 - 背景图
		if(bCheck) {
			canvas.drawBitmap(bmpBgOn, 0, 0, null);
		} else {
			canvas.drawBitmap(bmpBgOff, 0, 0, null);
		}
		// 资源 - 按钮图
		if(VALUE_INT_TYPE_SLIPING == nType) {
			canvas.drawBitmap(bmpBtn, fNowX, 0, null);
		} else {
			float fTop = (getHeight() - bmpBtn.getHeight()) / 2;
			canvas.drawBitmap(bmpBtn, bCheck ? getWidth() - bmpBtn.getWidth() : 0, fTop, null);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bmpBgOn.getWidth(), bmpBgOn.getHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving.
		return true;
	}
	
	// 设置位图
	public void setBitmap(int nResIDBgOn, int nResIDBgOff, int nResIDBtn) {
		bmpBgOn = BitmapFactory.decodeResource(context.getResources(), nResIDBgOn);
		bmpBgOff = BitmapFactory.decodeResource(context.getResources(), nResIDBgOff);
		bmpBtn = BitmapFactory.decodeResource(context.getResources(), nResIDBtn);
	}
	
	// 监听回调
	public void setListener(IXUISwitchButtonListener iXUISwitchButtonListener) {
		this.iXUISwitchButtonListener = iXUISwitchButtonListener;
	}
	
	// 设置选择状态
	public void setCheck(boolean bCheck) {
		this.bCheck = bCheck;
		postInvalidate();
	}
}
