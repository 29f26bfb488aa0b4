/*
 * Tests the custom views against the Robolectric application: digit images in text, the switch's
 * drag threshold, and the wiring of the navigation-bar and dialog buttons. recorder builds a proxy
 * for any listener interface that appends each called method's name to calls. A test then asserts
 * which callbacks ran and in what order by comparing that list.
 */
package com.belrovio.xui.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;

import cc.af326.jc351dtr.R;

import com.qihoo360.ludashi.cooling.Device;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XUITest {
	private final List<String> calls = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	private <T> T recorder(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
				calls.add(method.getName());
				return null;
			});
	}

	@Test
	public void numberTextShowsEachDigitAsItsImage() {
		// The list index is the digit it draws: index d holds the image for the digit d.
		Integer[] digits = { R.drawable.num0_big, R.drawable.num1_big, R.drawable.num2_big, R.drawable.num3_big,
				R.drawable.num4_big, R.drawable.num5_big, R.drawable.num6_big, R.drawable.num7_big, R.drawable.num8_big,
				R.drawable.num9_big };
		XUINumberImageText text = new XUINumberImageText(Device.app());
		text.setResID(Arrays.asList(digits));
		// In "40.7" each of the three digits gets an ImageSpan covering its one char; the '.' gets
		// none, and each drawable comes from its digit's resource.
		text.setNumber("40.7");
		Spanned shown = (Spanned) text.getText();
		assertEquals("40.7", shown.toString());
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(3, spans.length);
		for (ImageSpan span : spans) {
			int at = shown.getSpanStart(span);
			assertEquals(at + 1, shown.getSpanEnd(span));
			int digit = shown.charAt(at) - '0';
			assertEquals((int) digits[digit], shadowOf(span.getDrawable()).getCreatedFromResId());
		}
		// An empty number leaves the previous text in place.
		text.setNumber("");
		assertEquals("40.7", text.getText().toString());
	}

	private void touch(View view, float... xs) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first x is a down event, the last an up event and any between are moves; all use
			// y = 1 and one timestamp, so two values give a tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs[i], 1, 0));
		}
	}

	@Test
	public void switchTurnsOnFromHalfItsTravel() {
		XUISwitchButton button = new XUISwitchButton(Device.app());
		button.setBitmap(R.drawable.switch_button_on_bg, R.drawable.switch_button_off_bg, R.drawable.switch_button_btn);
		// measure(0, 0) passes UNSPECIFIED both ways, so the view sizes itself from its bitmaps
		// before layout.
		button.measure(0, 0);
		button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
		int knob = BitmapFactory.decodeResource(Device.app().getResources(), R.drawable.switch_button_btn).getWidth();
		// Half of the knob's travel: for a 100-px view with a 40-px knob this is 30, and a release
		// at 30 turns the switch on while 29 turns it off.
		int half = (button.getWidth() - knob) / 2;
		assertTrue(half > 0);
		button.setListener(recorder(XUISwitchButton.IXUISwitchButtonListener.class));
		touch(button, half, half);
		assertTrue(button.getCheck());
		assertEquals(Arrays.asList("OnTouchStartWork", "OnCheckChanged", "OnTouchEndWork"), calls);
		calls.clear();
		touch(button, half + 1, half + 1);
		// Releasing on the same side keeps the state, so no OnCheckChanged is reported.
		assertEquals(Arrays.asList("OnTouchStartWork", "OnTouchEndWork"), calls);
		calls.clear();
		touch(button, half - 1, half - 1);
		assertEquals(false, button.getCheck());
		assertEquals(Arrays.asList("OnTouchStartWork", "OnCheckChanged", "OnTouchEndWork"), calls);
		// a drag past the end stops at the far side
		touch(button, 0, 10000, 10000);
		assertTrue(button.getCheck());
	}

	@Test
	public void navigationBarButtonsReachTheListener() {
		XUINavigationBar bar = new XUINavigationBar(Device.app());
		bar.setListener(recorder(XUINavigationBar.IXUINavigationBarListener.class));
		// Children 2 and 3 are the left and right buttons, as the clicks show.
		View left = bar.getChildAt(2);
		View right = bar.getChildAt(3);
		left.performClick();
		right.performClick();
		assertEquals(Arrays.asList("OnBtnLeftClick", "OnBtnRightClick"), calls);
		// setNeedBtn(false, true) hides the left button as GONE and keeps the right one visible.
		bar.setNeedBtn(false, true);
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void dialogButtonsFoundByTagCallTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XUIDialog dialog = new XUIDialog(activity, R.style.dialog);
		dialog.setResID(R.layout.dialog_upgrade);
		dialog.setListener(recorder(XUIDialog.IXUIDialogListener.class));
		// The dialog is shown before the search, so its decor view holds the inflated layout and
		// the tagged buttons.
		dialog.show();
		View content = dialog.getWindow().getDecorView();
		content.findViewWithTag("dialog_button_ok").performClick();
		content.findViewWithTag("dialog_button_cancel").performClick();
		assertEquals(Arrays.asList("OnBtnOKClick", "OnBtnCancelClick"), calls);
	}
}
