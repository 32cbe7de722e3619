/*
 * Shows the my_ways layout and runs init from onCreate; its view, data and fill hooks are all
 * empty.
 */
package com.calnolio.view;

import android.os.Bundle;

public class MyWaysAcitivity  extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ways);
		init();
	}
	
	@Override
	public void initViews() {
		
	}
	
	@Override
	public void initDatas() {
		
	}
	
	@Override
	public void setDatas() {
		
	}
	
}
