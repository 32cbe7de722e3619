// Stand-in for the app's backend (places): the server finds a route's points in the stubs' gazetteer,
// the class-path resource gazetteer.txt (UTF-8; province, city, district, lat, lng tab-separated; # comments).
package stubserver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Places {
	/** Municipalities' districts are filed under this city name. */
	static final String MUN = "市辖区";
	static final List<String[]> ROWS = new ArrayList<>();

	static {
		try (InputStream in = Places.class.getClassLoader().getResourceAsStream("gazetteer.txt")) {
			if (in != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				for (String l; (l = r.readLine()) != null;) {
					String[] f = l.split("\t");
					if (!l.startsWith("#") && f.length >= 5) ROWS.add(f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("[server] gazetteer: " + ROWS.size() + " districts");
	}

	static boolean blank(String s) {
		return s == null || s.isEmpty();
	}

	/** Equal names, ignoring one trailing 省/市/区/县 ("北京" = "北京市"). */
	static boolean same(String a, String b) {
		return !blank(a) && !blank(b) && cut(a).equals(cut(b));
	}

	private static String cut(String s) {
		return s.length() > 2 && "省市区县".indexOf(s.charAt(s.length() - 1)) >= 0 ? s.substring(0, s.length() - 1) : s;
	}

	/** Whether the place (p, c) lies in the asked province qp and city qc; 市辖区 stands for the municipality. */
	static boolean at(String qp, String qc, String p, String c) {
		if (blank(qc)) return blank(qp) || same(qp, p);
		if (same(qc, c)) return !MUN.equals(c) || blank(qp) || same(qp, p);
		return MUN.equals(c) && same(qc, p) || MUN.equals(qc) && same(qp, p);
	}

	/** The mean point of the matching districts: the district, else its city, else its province; null if unknown. */
	static double[] point(String p, String c, String d) {
		double[] m = mean(p, c, d);
		if (m == null) m = mean(p, c, null);
		return m != null ? m : mean(p, null, null);
	}

	private static double[] mean(String p, String c, String d) {
		double lat = 0, lng = 0;
		int n = 0;
		for (String[] f : ROWS) {
			if ((blank(p) || same(p, f[0])) && (blank(c) || at(p, c, f[0], f[1])) && (blank(d) || same(d, f[2]))) {
				lat += Double.parseDouble(f[3].trim());
				lng += Double.parseDouble(f[4].trim());
				n++;
			}
		}
		return n == 0 || blank(p) && blank(c) ? null : new double[] { lat / n, lng / n };
	}

	/** Great-circle distance in km. */
	static double km(double[] a, double[] b) {
		double r = Math.PI / 180, x = Math.sin((b[0] - a[0]) * r / 2), y = Math.sin((b[1] - a[1]) * r / 2);
		return 12742 * Math.asin(Math.sqrt(x * x + Math.cos(a[0] * r) * Math.cos(b[0] * r) * y * y));
	}
}
