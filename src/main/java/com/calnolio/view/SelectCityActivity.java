/*
 * Three-level picker that drills from province to city to district in one ListView and fills a
 * CityResult along the way. Each level swaps in its own adapter and click listener and records its
 * depth in type. The cancel button can then step back one level at a time. Picking a district
 * returns the filled CityResult under "intentdata" with result code REQUEST_CODE. Cancelling at
 * province level or pressing the hardware back key returns null instead. The located city label
 * comes from HomePageActivity.myCity, with a placeholder while it is still null.
 */
package com.calnolio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolio.adapter.CityAdapter;
import com.calnolio.adapter.DistrictAdapter;
import com.calnolio.adapter.ProvinceAdapter;
import com.calnolio.data.CityResult;
import com.calnolio.db.City;
import com.calnolio.db.CityService;
import com.calnolio.db.District;
import com.calnolio.db.DistrictService;
import com.calnolio.db.Province;
import com.calnolio.db.ProvinceDBService;

import java.util.List;

/**
 * 描述：选择城市
 */
public class SelectCityActivity extends BaseActivity{
		
	public static final int REQUEST_CODE = 10000;
	ListView lvHotCitys;
	Button btnCancel;
	LinearLayout layoutTop;
	TextView tvGpsCity;
	CityAdapter cityAdapter;
	ProvinceAdapter proAdapter;
	ProvinceDBService province;
	CityService cityService;
	DistrictService districtService;
	DistrictAdapter disAdapter;
	
	/**
	 * 0 = provinces shown, 1 = cities, 2 = districts; goBack uses it to decide which level to
	 * redraw.
	 */
	int type = 0;//点击back，应该推回到列所是省，市，还是区
	/**
	 * proId is kept so that stepping back from districts can reload the cities of the chosen
	 * province.
	 */
	int cityId,proId;
	
	List<Province> provinces;
	List<City> citys;
	List<District> districts;
	
	CityResult result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_citys);
		init();
	}
		
	@Override
	public void initViews() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		tvGpsCity = (TextView) findViewById(R.id.tvGpsCity);
		lvHotCitys = (ListView) findViewById(R.id.lvHotCitys);
		layoutTop = (LinearLayout) findViewById(R.id.layoutTop);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void initDatas() {
		province = ProvinceDBService.getInstance(this);
		cityService = CityService.getInstance(this);
		districtService = DistrictService.getInstance(this);
		// Provinces are loaded once here; city and district lists are queried again on each click.
		provinces = province.queryplace(null, null);
		result = new CityResult();
		System.out.println("");
	}
	
	@Override
	public void setDatas() {
		setLvProvin();
		if (HomePageActivity.myCity != null) {
			tvGpsCity.setText(HomePageActivity.myCity);
		}else {
			tvGpsCity.setText("定位中....");
		}
	}
	
	/**
	 * Only the province level shows the top layout with the located city; the city and district
	 * levels hide it.
	 */
	private void setLvProvin(){
		type = 0;
		layoutTop.setVisibility(View.VISIBLE);
		proAdapter = new ProvinceAdapter(this, provinces);
		lvHotCitys.setAdapter(proAdapter);
		lvHotCitys.setOnItemClickListener(proItemClickListener);
	}
	
	private void setLvCity(){
		layoutTop.setVisibility(View.GONE);
		type = 1;
		cityAdapter = new CityAdapter(this, citys);
		lvHotCitys.setAdapter(cityAdapter);
		lvHotCitys.setOnItemClickListener(cityItemClickListener);
	}
	
	
	private void setLvDistrict(){
		layoutTop.setVisibility(View.GONE);
		type = 2;
		disAdapter = new DistrictAdapter(this, districts);
		lvHotCitys.setAdapter(disAdapter);
		lvHotCitys.setOnItemClickListener(disItemClickListener);
	}
	
	/**
	 * Used both when a province is tapped and when stepping back from districts, so each call
	 * re-queries the cities for that province id.
	 */
	private void setCityData(Integer id){
		citys = cityService.queryPlace(id, null);
		setLvCity();
	}
	
	private void setDistData(Integer id){
		districts = districtService.queryPlace(id, null);
		setLvDistrict();
	}

	AdapterView.OnItemClickListener proItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The province id goes both into result and into proId; choosing again at a level
			// overwrites that level's fields in result.
			result.proId = provinces.get(position).id;
			result.proName = provinces.get(position).name;
			proId = provinces.get(position).id;
			setCityData(provinces.get(position).id);
		}
	};
	
	AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			cityId = citys.get(position).id;
			result.cityId = citys.get(position).id;
			result.cityName = citys.get(position).name;
			setDistData(citys.get(position).id);
		}
	};
	
	AdapterView.OnItemClickListener disItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A district pick completes the chain and returns at once, with province and city
			// fields already set by the earlier clicks.
			result.disName = districts.get(position).name;
			result.districId = districts.get(position).id;
			backData(false);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnCancel:
			goBack();
			break;
		}
	}
	
	/**
	 * Steps back one level: at provinces it closes with a null result, at cities it redraws
	 * provinces, and at districts it reloads the cities of proId.
	 */
	private void goBack(){
		if (type == 0) {
			backData(true);
		}else if (type == 1) {
			setLvProvin();
		}else if (type == 2) {
			setCityData(proId);
		}
	}
	
	/**
	 * isFinish true drops the result, so the caller receives a null extra; either way the result
	 * code is REQUEST_CODE.
	 */
	private void backData(boolean isFinish){
		Intent data = new Intent();
		if (isFinish) {
			result = null;
		}
		data.putExtra("intentdata", result);
		setResult(REQUEST_CODE, data);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the cancel button, the back key cancels the whole selection from any level;
		// repeated key events while held fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backData(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
