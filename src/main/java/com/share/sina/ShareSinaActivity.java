/*
 * Lets the user edit a text passed in the intent and post it as a status through the Weibo
 * StatusesAPI. onCreate fills the editor, trimming long text, and wires the back and send buttons.
 * A send reads the stored access token, and the activity itself receives the request result as a
 * RequestListener. On success it shows a toast and closes; on failure it shows the error and stays
 * open.
 */
package com.share.sina;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolio.view.BaseActivity;
import com.calnolio.view.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/*
 * 分享到新浪微博
 */
public class ShareSinaActivity extends BaseActivity implements RequestListener {
	private EditText context_et;
	/**
	 * 当前 Token 信息
	 */
	private Oauth2AccessToken accessToken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_context_layout);
		TextView title=(TextView) findViewById(R.id.title_tv);
		title.setText(R.string.share_sina);
		String data=getIntent().getStringExtra("intentdata");
		
		// Text over 139 characters is cut to 136 plus "...", so a 200-character text becomes
		// exactly 139. A missing intentdata extra leaves data null, and length() then throws.
		if(data.length()>139){
			data=data.substring(0,136)+"...";
		}

		Button left_btn=(Button) findViewById(R.id.back_btn);
		
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button send_btn=(Button) findViewById(R.id.right_btn);
		context_et=(EditText) findViewById(R.id.context_et);
		context_et.setText(data);
		context_et.setSelection(context_et.getText().toString().length());
		send_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!exceptionData()){
					// The token is read at each send, so one saved after the activity started is
					// still used.
					accessToken = AccessTokenKeeper.readAccessToken(ShareSinaActivity.this);
					StatusesAPI sa =new  StatusesAPI(accessToken);
					sa.update(context_et.getText().toString(), null, null,  ShareSinaActivity.this);
				}
			}
		});
	}
	
	/**
	 * Returns true, after showing a toast, when the text box is empty; the send only goes ahead on
	 * false.
	 */
	private boolean exceptionData(){
		boolean bexception=false;
		
		if(TextUtils.isEmpty(context_et.getText())){
			bexception=true;
			Toast.makeText(this, R.string.inputShareContent, Toast.LENGTH_SHORT).show();
		}
		
		return bexception;
	}

	@Override
	public void onComplete(String response) {
		// runOnUiThread puts the toast on the UI thread whichever thread delivers the result.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareSinaActivity.this, R.string.shareSuccess, Toast.LENGTH_LONG).show();
			}
		});
		finish();
	}

	@Override
	public void onError(final WeiboException e) {
		System.out.println(e);
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ShareSinaActivity.this,String.format(getString(R.string.shareFailed)+":%s", e.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * IO failures show nothing and leave the activity open.
	 */
	@Override
	public void onIOException(IOException e) {
	}

	 Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dismiss();
				// Each listed code shows a toast and closes the activity; any other code only runs
				// dismiss().
				switch (msg.what) {
				case -2:
					Toast.makeText(ShareSinaActivity.this,
							R.string.netExption, Toast.LENGTH_SHORT).show();
				    finish();
					break;
				case -1:
					dismiss();
					Toast.makeText(ShareSinaActivity.this,
							R.string.netExption, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 0:
					Toast.makeText(ShareSinaActivity.this,
							R.string.loginFirst, Toast.LENGTH_LONG).show();
					finish();
					break;
				case 1:
					Toast.makeText(ShareSinaActivity.this,
							R.string.shareSuccess, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		};

}
