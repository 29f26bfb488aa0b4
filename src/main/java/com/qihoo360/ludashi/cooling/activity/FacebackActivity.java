/*
 * Collects feedback text. The send button calls submitFeedback, which posts the text without
 * blocking, and the close button has its own listener. The navigation bar shows no buttons.
 */
package com.qihoo360.ludashi.cooling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cc.af326.jc351dtr.R;

import com.androidquery.AQuery;
import com.belrovio.xui.ctrl.XUINavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback: the typed text is posted to the feedback server, and FeedbackCallback leaves the
 * screen when it answers.
 */
public class FacebackActivity extends BaseActivity {
	/**
	 * Found once in onCreate; submitFeedback reads its text at send time.
	 */
	private EditText contentEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faceback);

		XUINavigationBar navBar = (XUINavigationBar) findViewById(R.id.xuinb);
		navBar.setTitle(getResources().getString(R.string.feedback_title));
		navBar.setTitleColor(Color.WHITE);
		navBar.setTitleSize(20);
		navBar.setNeedBtn(false, false);
		navBar.setBackgroundColor(getResources().getColor(R.color.navigation_bar));

		contentEdit = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(new FeedbackSubmitListener(this));
		findViewById(R.id.btn_close).setOnClickListener(new FeedbackCloseListener(this));
	}

	/**
	 * An empty text sends nothing.
	 */
	final void submitFeedback() {
		String content = contentEdit.getText().toString();
		// isEmpty checks only for null or zero length, so text made only of spaces is still sent.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// The text goes under the single key content. AQuery sends the request off the calling
		// thread and hands the reply, as a String, to FeedbackCallback.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		new AQuery(this).ajax("http://feedback.example/feedback.php", params, String.class, new FeedbackCallback(this));
	}
}
