/*
 * Collects a feedback message and contact text, shows how many of the allowed characters remain,
 * and posts both to a feedback endpoint. onCreate inflates the layout, then findViewById binds the
 * views and init attaches the listeners. Each edit updates the remaining count, and an edit that
 * goes past the limit trims the newest input. The submit button refuses an empty message and
 * otherwise calls feedBack, which checks connectivity, sends the form asynchronously and reports
 * the outcome in a short toast.
 */
package org.cocos2dx.cpp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnoto.org.R;

import org.apache.http.Header;
import org.cocos2dx.cpp.utils.AsyncRequest;
import org.cocos2dx.cpp.utils.Helper;

public class FeedbackActivity extends Activity {
	private ImageButton mTopbarBack;
	private EditText mEtFeedback;
	private EditText mEtContact;
	private ImageButton mFeedbackSubmitBtn;
	private String mFeedbackMsg;
	private TextView mTvTextLimit;
	/**
	 * Maximum feedback length in characters, used by the counter, the trimming in the watcher and
	 * the submit toast.
	 */
	private int limitWord = 200;
	private boolean largeToLimit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Views must be bound before init() runs, because every listener set there dereferences
		// these fields.
		findViewById();
		init();
	}

	private void findViewById() {
		mTopbarBack = (ImageButton) findViewById(R.id.topbar_back);
		mEtFeedback = (EditText) findViewById(R.id.etFeedback);
		mEtContact = (EditText) findViewById(R.id.etContact);
		mFeedbackSubmitBtn = (ImageButton) findViewById(R.id.feedback_submit);
		mTvTextLimit = (TextView) findViewById(R.id.tvTextLimit);
	}

	private void init() {
		mTopbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});

		mEtFeedback.addTextChangedListener(new TextWatcher() {

			// Holds the text as passed in just before an edit, so afterTextChanged can test its
			// length against the limit.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows how many characters remain; for example, 150 characters typed against a
				// limit of 200 displays 50.
				int remainLength = limitWord - s.length();
				mTvTextLimit.setText(String.valueOf(remainLength));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = mEtFeedback.getSelectionStart();
				selectionEnd = mEtFeedback.getSelectionEnd();
				// Over the limit, the character before the cursor (plus any selected range) is
				// deleted, the text is set again and the cursor is put back at the start it had
				// before the delete; with a 200 limit and the cursor after a 201st character, the
				// range 200 to 201 is removed.
				if (temp.length() >limitWord) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					mEtFeedback.setText(s);
					mEtFeedback.setSelection(tempSelection);
				}

			}

		});
		// Tapping the counter clears the message and resets the display to the full limit.
		mTvTextLimit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEtFeedback.setText("");
				mTvTextLimit.setText(String.valueOf(limitWord));
			}

		});
		mFeedbackSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When largeToLimit is true, submission is refused with a toast naming the limit;
				// otherwise only an empty message is refused, so whitespace-only text is still
				// sent.
				if(largeToLimit){
					Helper.showShortToast(FeedbackActivity.this, "字数不能超过"+limitWord+"字");
					
				}else{
					String input = mEtFeedback.getText().toString();
					if(input.length()==0){
						Helper.showShortToast(FeedbackActivity.this, "请填写反馈信息");
					}else{
						feedBack(input);
					}
				}
				
			}
		});
	}

	private void feedBack(String msg) {
		// Without a network connection nothing is sent and a network-unavailable toast is shown.
		if (Helper.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			// The form carries a fixed typeid of 4, the message, the platform name and the contact
			// text as typed, which may be empty.
			params.put("typeid", "4");
			params.put("content", msg);
			params.put("type", "android");
			params.put("contact", mEtContact.getText().toString());
			String url = "http://app.example/action/app-txb-feedback.php";
			try {
				AsyncRequest.getInstance().post(url, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								Helper.showShortToast(FeedbackActivity.this,
										"提交成功");

							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
								Helper.showShortToast(FeedbackActivity.this,
										"提交失败，请重试!");

							}
						});
			} catch (Exception e) {
				// An exception thrown while starting the request gets the same failure toast as an
				// HTTP failure.
				e.printStackTrace();
				Helper.showShortToast(this,
						"提交失败，请重试!");
			}

		} else {
			Helper.showShortToast(this, R.string.network_unavailable);
		}
	}
}
