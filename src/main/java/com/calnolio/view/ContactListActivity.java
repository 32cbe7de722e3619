/*
 * Lists the contacts of one route: initDatas reads the Way from the DATA extra and initViews shows
 * its orders through ContactAdapter, so initViews needs road to be set already. Tapping a row
 * opens LookOtherInfoAcitivity for that order with three boolean flags set to true.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolio.adapter.ContactAdapter;
import com.calnolio.data.Way;

/**
 * 路线的联系人: 路线各订单的另一方
 */
public class ContactListActivity extends BaseActivity {

	private Way road;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_contacts);
		init();
	}

	@Override
	public void initDatas() {
		road = (Way) getIntent().getSerializableExtra(DATA);
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("联系人");
		findViewById(R.id.back_btn).setOnClickListener(this);
		ListView lvContacts = (ListView) findViewById(R.id.lvContacts);
		lvContacts.setAdapter(new ContactAdapter(this, road.orders));
		lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ContactListActivity.this, LookOtherInfoAcitivity.class);
				// The position indexes road.orders, the same list the adapter shows, so the tapped
				// row and the order passed on always match.
				intent.putExtra(DATA, road.orders.get(position));
				intent.putExtra(LookOtherInfoAcitivity.IS_FROM_MYROAD, true);
				intent.putExtra(LookOtherInfoAcitivity.NEED_SELLALL_INFO, true);
				intent.putExtra(LookOtherInfoAcitivity.NEED_CONTACT_IT, true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn)
			back();
	}
}
