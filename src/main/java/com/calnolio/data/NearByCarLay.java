/*
 * Baidu map overlay whose markers each carry a list position. addOveryItem appends to mGeoList and
 * calls populate, after which the base overlay reads items by index through size and createItem.
 * Tapping a marker sends its position to the handler; tapping the map sends a dismiss message.
 */
package com.calnolio.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.calnolio.view.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class NearByCarLay extends  ItemizedOverlay<OverlayItem> {
	Paint paint;
	//存放覆盖物
	public List<MyOverLayItem> mGeoList = new ArrayList<MyOverLayItem>();
	private double mLat1 = 39.90923;
	private double mLon1 = 116.357428;
	private double mLat2 = 39.90923;
	private double mLon2 = 116.397428;
	private double mLat3 = 39.90923;
	private double mLon3 = 116.437428;
	Drawable marker;
	Context mContext;
	Handler handler;
	public NearByCarLay(Drawable marker, Context context, Handler handler) {
		// boundCenterBottom anchors the marker's bottom centre on each point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		this.handler = handler;
	}
	public void addOveryItem(GeoPoint geopoint, int position) {
		// Every item has the same title and snippet, so only the stored position tells them apart.
		mGeoList.add(new MyOverLayItem(new OverlayItem(geopoint, "P3", "point3"),position));
		populate();
	}
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    	super.draw(canvas, mapView, shadow);
        boundCenterBottom(marker);
        
    }
    
    @Override
    //通过索引返回覆盖物
    protected OverlayItem createItem(int i) {
        return mGeoList.get(i).overitem;
    }
    
    @Override
    //返回mGeoList的大小
    public int size() {
        return mGeoList.size();
    }
    
    @Override
    //处理点击事件
    protected boolean onTap(int i) {
        // The handler runs synchronously through handleMessage. Any exception is printed and the
        // base tap handling still runs.
        try {
        setFocus(mGeoList.get(i).overitem);
        Message msg = Message.obtain();
        msg.what = HomePageActivity.SHOW_NEARBY_POP;
        msg.getData().putInt("nearbyposion", mGeoList.get(i).position);
        handler.handleMessage(msg);
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return super.onTap(i);
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        // A map tap sends DISMISS_NEARBY_POP with no data, also synchronously.
        Message msg = Message.obtain();
        msg.what = HomePageActivity.DISMISS_NEARBY_POP;
        handler.handleMessage(msg);

        return super.onTap(point, mapView);
    }

}
