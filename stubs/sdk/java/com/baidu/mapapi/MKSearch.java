// Stand-in for the map SDK's MKSearch (com.baidu.mapapi), whose search server can't be had here: address
// searches answered from the gazetteer on the class path (gazetteer.txt: province, city, district, lat,
// lng per line; municipalities have city 市辖区). Results reach this instance's listener on the main thread.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MKSearch {
	/** Error code for an address that names no known place. */
	static final int ERROR_NOT_FOUND = 100;
	private static List<String[]> places;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Finds the district nearest to the point; the result keeps the asked point. */
	public int reverseGeocode(GeoPoint pt) {
		double lat = pt.getLatitudeE6() / 1e6, lng = pt.getLongitudeE6() / 1e6;
		double cos = Math.cos(Math.toRadians(lat)), best = Double.MAX_VALUE;
		MKAddrInfo res = new MKAddrInfo();
		res.geoPt = pt;
		for (String[] p : places()) {
			double dLat = Double.parseDouble(p[3]) - lat, dLng = (Double.parseDouble(p[4]) - lng) * cos;
			if (dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				res.strAddr = cityAddr(p) + p[2] + p[5];
			}
		}
		deliver(res, 0);
		return 0;
	}

	/**
	 * Finds the district that the address names, or else the city it names (at the mean of its districts),
	 * looking only inside the given city when one is given.
	 */
	public int geocode(String strAddr, String city) {
		List<String[]> hits = new ArrayList<String[]>();
		for (String[] p : places()) {
			if (hits.isEmpty() && strAddr.contains(p[2]) && inCity(p, city)) {
				hits.add(p);
			}
		}
		String district = hits.isEmpty() ? "" : hits.get(0)[2];
		for (String[] p : places()) {
			if (district.length() == 0 && strAddr.contains(cityName(p)) && inCity(p, city)) {
				hits.add(p);
			}
		}
		MKAddrInfo res = null;
		if (!hits.isEmpty()) {
			double lat = 0, lng = 0;
			for (String[] p : hits) {
				lat += Double.parseDouble(p[3]) / hits.size();
				lng += Double.parseDouble(p[4]) / hits.size();
			}
			res = new MKAddrInfo();
			res.strAddr = cityAddr(hits.get(0)) + district;
			res.geoPt = new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
		}
		deliver(res, res == null ? ERROR_NOT_FOUND : 0);
		return 0;
	}

	private void deliver(final MKAddrInfo res, final int error) {
		final MKSearchListener to = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				to.onGetAddrResult(res, error);
			}
		});
	}

	/** A municipality's city is the province itself. */
	private static String cityName(String[] p) {
		return "市辖区".equals(p[1]) ? p[0] : p[1];
	}

	/** "广东省深圳市", or "北京市" for a municipality. */
	private static String cityAddr(String[] p) {
		return "市辖区".equals(p[1]) ? p[0] : p[0] + p[1];
	}

	private static boolean inCity(String[] p, String city) {
		return city == null || cityName(p).contains(city) || p[1].equals(city);
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			places = new ArrayList<String[]>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						MKSearch.class.getResourceAsStream("/gazetteer.txt"), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						places.add(line.split("\t"));
					}
				}
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return places;
	}
}
