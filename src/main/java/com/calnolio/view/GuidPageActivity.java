/*
 * Full-screen guide pages shown in a Gallery fed by GuidAdapter. A touch listener watches for the
 * finger lifting while position 3 is selected, then opens MainActivity and finishes this screen.
 */
package com.calnolio.view;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;

import com.calnolio.adapter.GuidAdapter;

public class GuidPageActivity extends BaseActivity {

	private Gallery gallery;

	GuidAdapter adatepr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid_page);
		// Fullscreen flags are set on the window after the layout is in place.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	@Override
	public void initViews() {

		gallery = (Gallery) findViewById(R.id.gallGuidPage);
	}

	@Override
	public void initDatas() {

		adatepr = new GuidAdapter(this);
	}

	@Override
	public void setDatas() {

		gallery.setAdapter(adatepr);
		gallery.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// leaving the last guide page opens the main screen
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Positions are zero-based, so this is the fourth item; lifting on any earlier
					// page does nothing.
					if (gallery.getSelectedItemPosition() == 3) {
						GuidPageActivity.this.jump(MainActivity.class);
						// The inherited finishAnim flag is cleared before finish().
						finishAnim = false;
						GuidPageActivity.this.finish();
					}
				}
				// Returning false leaves the event to the Gallery, so swiping between pages keeps
				// working.
				return false;
			}
		});
	}

	

}
