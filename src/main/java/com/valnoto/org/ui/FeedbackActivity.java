/*
 * Collects free-text feedback and an optional contact, then posts them as form fields to a
 * feedback endpoint. onCreate inflates the layout, caches the views in findViewById and only then
 * calls init, whose listeners use those cached fields. A text watcher trims input beyond limitWord
 * characters and shows the remaining count in mTvTextLimit. The submit button rejects empty text
 * before feedBack sends the request. On success the fields are cleared and the soft keyboard is
 * hidden, and a touch-down on the activity itself also hides the keyboard.
 */
package com.valnoto.org.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnoto.org.R;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.Helper;

import org.apache.http.Header;

public class FeedbackActivity extends Activity {
	private ImageButton mTopbarBack;
	private EditText mEtFeedback;
	private EditText mEtContact;
	private Button mFeedbackSubmitBtn;
	private String mFeedbackMsg;
	private TextView mTvTextLimit;
	/**
	 * Maximum number of characters in the feedback box; it drives both the trimming and the
	 * remaining-count display.
	 */
	private int limitWord=200;
	private boolean largeToLimit=false;
	InputMethodManager manager;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Kept for onTouchEvent, which uses it on each touch-down.
		manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Must run before init, because init sets listeners on the fields assigned here.
		findViewById();
		init();
	}
	
	private void findViewById(){
		mTopbarBack=(ImageButton)findViewById(R.id.topbar_back);
		mEtFeedback=(EditText)findViewById(R.id.etFeedback);
		mEtContact=(EditText)findViewById(R.id.etContact);
		mFeedbackSubmitBtn=(Button)findViewById(R.id.feedback_submit);
		mTvTextLimit=(TextView)findViewById(R.id.tvTextLimit);
	}
	
	private void init(){
		mTopbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
		
		mEtFeedback.addTextChangedListener(new TextWatcher() {  
		    // temp is the sequence passed to beforeTextChanged, and afterTextChanged compares its
		    // length with limitWord.
		    private CharSequence temp;
		    private int selectionStart;  
		    private int selectionEnd;
		      
		    @Override  
		    public void afterTextChanged(Editable s) {
		        selectionStart = mEtFeedback.getSelectionStart();
		        selectionEnd = mEtFeedback.getSelectionEnd();
		        // When the text is over the limit, the span from one before the selection start to
		        // the selection end is deleted, so a single character typed at the cursor is
		        // removed again.
		        if (temp.length() > limitWord) { 
		            s.delete(selectionStart - 1, selectionEnd);  
		            // The position is saved before setText, which replaces the content and moves
		            // the cursor.
		            int tempSelection = selectionStart;  
		            mEtFeedback.setText(s);  
		            mEtFeedback.setSelection(tempSelection);    
		        }  
		    }  
		      
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count,  
		            int after) {
		    	temp = s; 
		    }  
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Runs before afterTextChanged trims, so 201 characters briefly shows -1; the
		    	// setText there fires this watcher again and the counter settles at 0.
		    	int remainLength=limitWord-s.length();
		    	mTvTextLimit.setText(String.valueOf(remainLength));
		    }  
		});  
		
		mTvTextLimit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the counter clears the feedback text and resets the count to the full
				// limit.
				mEtFeedback.setText("");
				mTvTextLimit.setText(String.valueOf(limitWord));
			}
		});
		
		mFeedbackSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(largeToLimit){
					Helper.showShortToast(FeedbackActivity.this, "字数不能超过"+limitWord+"字");
				}else{
					// No trimming is done, so text made only of spaces counts as non-empty and is
					// sent.
					String constent=mEtFeedback.getText().toString();
					if(constent.length()==0){
						Helper.showShortToast(FeedbackActivity.this, "请填写反馈信息");
					}else{
						feedBack(constent);
					}
				}
			}
		});
	}
	
	private void feedBack(String msg){
		// When the network check fails, no request is built and a toast is shown instead.
		if(Helper.isNetworkAvailable(this)){
			RequestParams params = new RequestParams();  
			// The POST carries a fixed type id, the feedback text, the platform name and the
			// contact text, which may be empty.
			params.put("typeid", "4");
			params.put("content", msg);
			params.put("type", "android");
			params.put("contact", mEtContact.getText().toString());
			String url = "http://app.example/action/app-feedback.php";
			try {
				AsyncRequest.getInstance().post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// peekDecorView returns null if the window has no decor yet, so the
						// keyboard is hidden only when a view can supply a window token.
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						// Clearing the feedback field also resets the counter through the text
						// watcher.
						mEtFeedback.setText("");
						mEtContact.setText("");
						mEtFeedback.clearFocus();
						mEtContact.clearFocus();
						Helper.showShortToast(FeedbackActivity.this, "提交成功");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
						Helper.showShortToast(FeedbackActivity.this, "提交失败，请重试!");
					}
				});
			} catch (Exception e) {
				// Only catches exceptions thrown while starting the request; errors after that
				// arrive in onFailure.
				e.printStackTrace();
				Helper.showShortToast(this, "提交失败，请重试!");
			}

		}else{
			Helper.showShortToast(this, R.string.network_unavailable);
		}
	}
	
	//隐藏软件盘
	public boolean onTouchEvent(MotionEvent event){
		// Only touch-down events are handled, and only when a focused view with a window token
		// exists; the event is then passed to the superclass unchanged.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
