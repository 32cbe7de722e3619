/*
 * Common base for the screens. onCreate removes the title bar and prepares a loading dialog and a
 * main-thread Handler. init then runs initDatas, initViews and setDatas in that order. finish and
 * startActivity add transition animations unless their flags are cleared. The intent helpers all
 * put their payload under "intentdata", the same value as DATA.
 */
package com.calnolio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.calnolio.data.GloableData;
import com.calnolio.data.MyObj;

import java.io.Serializable;

public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * The field is static, so each onCreate replaces it for every activity; every instance is
	 * created on the main thread, so posted work runs there.
	 */
	public static Handler handler;
	public boolean jumpAnim = true;
	public boolean finishAnim = true;
	public boolean isleft = true;
	public Dialog dgLoading;
	public static final String DATA = "intentdata";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any setContentView, which is why subclasses call super.onCreate
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dgLoading = GloableData.getRequestDg(this);
		handler = new Handler();
	}

	public void init() {
		initDatas();
		initViews();
		setDatas();
	}

	public void finish() {
		super.finish();
		if (finishAnim) {
			overridePendingTransition(R.anim.back_start, R.anim.back_exit);
		}
	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (jumpAnim) {
			overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		}
	}

	public void Toast(String str) {
		if (str != null)
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void show() {
		// The isShowing checks make repeated show or dismiss calls do nothing.
		if (dgLoading != null && !dgLoading.isShowing()) {
			dgLoading.show();
		}
	}

	public void dismiss() {
		if (dgLoading != null && dgLoading.isShowing()) {
			dgLoading.dismiss();
		}
	}

	public void initDatas() {

	}

	public void initViews() {

	}

	public void setDatas() {

	}
	
	public void jump(Class jump) {
		Intent intent = new Intent(this, jump);
		startActivity(intent);
	}

	public void jumpData(Class jump, MyObj obj) {
		Intent intent = new Intent(this, jump);
		intent.putExtra("intentdata", obj);
		startActivity(intent);
	}

	public void intent(String param, Class cls) {
		Intent i = new Intent(this, cls);
		i.putExtra("intentdata", param);
		startActivity(i);
	}

	public void intent(Serializable param, Class cls) {
		Intent i = new Intent(this, cls);
		i.putExtra("intentdata", param);
		startActivity(i);
	}

	public void intent(Bundle param, Class cls) {
		Intent i = new Intent(this, cls);
		i.putExtra("intentdata", param);
		startActivity(i);
	}

	public void back() {
		finish();
	}

	public void print(String print) {
		System.out.println(print);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
