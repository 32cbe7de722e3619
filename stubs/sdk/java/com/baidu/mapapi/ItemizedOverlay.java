// Stand-in for the map SDK's ItemizedOverlay (com.baidu.mapapi): a layer of markers, the default marker
// drawn at each item's point (the focused item on top), and a tap on a marker handed to onTap(int).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Bounds the drawable so that the middle of its bottom edge sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	/**
	 * Reads the items from size() and createItem(). Drawing and taps read them again, so a list that was
	 * cleared without populate() shows as it is.
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public Item getItem(int i) {
		return items.get(i);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	/** The items bottom to top. */
	private List<Item> stack() {
		populate();
		List<Item> stack = new ArrayList<Item>(items);
		if (stack.remove(focus)) {
			stack.add(focus);
		}
		return stack;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : stack()) {
			Point at = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(at.x, at.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** Hands a tap on a marker, topmost first, to onTap(int). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		List<Item> stack = stack();
		for (int i = stack.size() - 1; i >= 0; i--) {
			Point at = mapView.getProjection().toPixels(stack.get(i).getPoint(), null);
			if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(items.indexOf(stack.get(i)));
			}
		}
		return false;
	}

	/** A tapped item; returns true when the tap is taken, as it is here. */
	protected boolean onTap(int index) {
		return true;
	}
}
