/*
 * Baidu map overlay that shows a route. Points are appended with addOveryItem. draw joins
 * consecutive points with 5-pixel blue lines, labels the first point 起点 and the last 终点, and then
 * lets the base class draw the markers. List order is the route order, because both the segments
 * and the two labels read items by index. Both tap methods simply defer to the base class.
 */
package com.calnolio.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

public class RouteOveyLay extends ItemizedOverlay<OverlayItem>{
    /**
     * Items in route order from start to end; createItem and size read this list directly.
     */
    public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
    private double mLat1 = 39.90923;
    private double mLon1 = 116.357428;
    private double mLat2 = 39.90923;
    private double mLon2 = 116.397428;
    private double mLat3 = 39.90923;
    private double mLon3 = 116.437428;
    Drawable marker;
	Paint paint;
    Context mContext;
    
    public RouteOveyLay(Drawable marker,Context context) {
    	super(ItemizedOverlay.boundCenterBottom(marker));
    	
    	this.marker=marker;        
    	mContext=context;
    }
    
    public void addOveryItem(GeoPoint geoPoint){
        mGeoList.add(new OverlayItem(geoPoint, "P3", "point3"));
        // populate refreshes the base class's view of the list, and the route lines and labels
        // draw from it.
        this.populate();
    }
	
    /**
     * 绘制覆盖物
     */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		
		// 绘制路线
		for (int i = mGeoList.size() - 1; i > 0; i--) {
			// Walks from the last index down to 1, joining item i to item i-1; with three points
			// it draws 2 to 1 and 1 to 0, and with zero or one point it draws no line.
			OverlayItem overLayItemstart = getItem(i);
			OverlayItem overLayItemstop = getItem(i - 1);
			Point pointfrom = projection.toPixels(overLayItemstart.getPoint(),null);
			Point pointto = projection.toPixels(overLayItemstop.getPoint(), null);

			Paint paintLine = new Paint();
			paintLine.setColor(Color.BLUE);
			paintLine.setStrokeWidth(5);
			canvas.drawLine(pointfrom.x, pointfrom.y, pointto.x, pointto.y,paintLine);
		}
		// 绘制标识

		Paint paintText = new Paint();
		paintText.setColor(Color.BLUE);
		paintText.setTextSize(15);
		// Index 0 is read on every draw with no size check, so draw relies on at least one item
		// being present; with a single item both labels land on the same pixel.
		Point pointFirst=projection.toPixels(getItem(0).getPoint(), null);
		Point pointLast = projection.toPixels(getItem(size() - 1).getPoint(),null);
		
		canvas.drawText("起点", pointFirst.x, pointFirst.y, paintText);
		canvas.drawText("终点", pointLast.x, pointLast.y ,paintText);
		
        // The base draw runs last so the markers are painted over the lines and labels.
        super.draw(canvas, mapView, shadow);
        boundCenterBottom(marker);
    };
	
	@Override
	protected OverlayItem createItem(int index) {
		return mGeoList.get(index);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}
	
	@Override
	protected boolean onTap(int index) {
		return super.onTap(index);
	}
	
	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		return super.onTap(geoPoint, mapView);
	}
}
