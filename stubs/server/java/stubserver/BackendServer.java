// Stand-in for the app's backend server: answers every *_URL of res/values/strings.xml on
// http://127.0.0.1:18080 from users, sessions, routes, orders, logs and feedback it keeps in memory;
// TencentSignIn answers QQ_OAUTH_URL on the same port.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Everything lives in static collections guarded by LOCK and is lost on restart or reset(). Users,
 * routes, orders, logs and uploaded logos all take their ids from the one counter seq. A request
 * reaches handle through the front socket opened in start, which rewrites the request line. handle
 * parses the request into a Req and finds the session user; route then picks a case by the path,
 * with its first numeric or "null" segment replaced by "*". Replies wrap the result as result "1"
 * with data. A Fail gives result "0" with its code and message, and any other runtime error gives
 * code 500.
 */
public final class BackendServer {
	/** The port of SERVER_URL and IMAGE_FRINT in res/values/strings.xml. */
	public static final int PORT = 18080;
	static final Gson G = new Gson();
	static final Object LOCK = new Object();
	static final Map<String, String> NAMES = Map.of("apply", "申请中", "agree", "同意申请", "deny", "拒绝申请",
			"go", "订单进行中", "stop", "订单已完成", "cancel", "订单已取消");
	static final String[] EDIT = "name nickname email id_card description address car_num car_brand car_series car_color car_type car_insurance driving_years".split(" ");
	static final Random RANDOM = new Random();
	static boolean started;

	static final Map<Integer, User> USERS = new LinkedHashMap<>();
	static final Map<String, User> SESSIONS = new HashMap<>();
	static final Map<Integer, Road> ROADS = new LinkedHashMap<>();
	static final List<Order> ORDERS = new ArrayList<>();
	static final List<Log> LOGS = new ArrayList<>();
	static final List<Map<String, Object>> FEEDBACK = new ArrayList<>();
	static final Map<String, String> CODES = new HashMap<>();
	static final Map<String, byte[]> FILES = new HashMap<>();
	static int seq;

	static class User {
		Integer _id;
		String username, nickname, mobile, name, email, id_card, description, address, created_at, updated_at;
		String car_num, car_brand, car_series, car_color, car_type, car_insurance, driving_years, create_type = "mobile";
		boolean sex, insured;
		int delivery_type;
		Map<String, Object> logo;
		transient String password;
	}

	static class Road {
		Integer id, user_id;
		User user;
		String start_province, start_city, start_area, start_addr, end_province, end_city, end_area, end_addr;
		String by_at, by_at_hour, by_at_minute, return_at, return_at_hour, return_at_minute, remark, steps, distance, go_or_stop, created_at;
		List<Integer> by_at_array;
		int by_at_kind, by_kind, seat_num, real_num, preset_num, is_car_owner, order_status;
		boolean is_return, is_full;
		Map<String, Object> bounds;
		List<Map<String, Object>> road_steps;
		transient double km;
	}

	static class Order {
		Integer id, road_id, applyer_id, driver_id, receiver_id, passenger_road_id;
		String applyer_type, status, status_name, km, created_at, score, detail;
		User passenger, driver;
		Road passenger_road, driver_road;
	}

	static class Log {
		Integer id = ++seq;
		Order order;
		User operator;
		String operation, created_at = now();
	}

	static class Honour {
		int passengers_count, position;
		String km, username;
		Integer user_id;
		transient double k;
	}

	static class Car {
		double lat, lng;
		int position;
		String name, remark;
		User user;
		Road road;
		transient double d;
	}

	/** A failure the user is told about: result "0" with error {code, msg}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	/** One request: its merged params (query, form, multipart, JSON), files, JSON body, path id and session user. */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		JsonObject json;
		String id;
		User me;
		boolean expired;
	}

	/** Starts the server once per JVM (later calls do nothing); its data lives until reset(). */
	public static synchronized void start() throws IOException {
		if (started) return;
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", BackendServer::handle);
		http.createContext("/cgi-bin/oauth2/", TencentSignIn::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r)));
		http.start();
		// The JDK server answers 400 to a raw UTF-8 or space in the request line, as the app sends in
		// some list URLs, so the port is held by a front that percent-encodes the request target.
		ServerSocket front = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
		int back = http.getAddress().getPort();
		daemon(() -> {
			while (true) {
				try {
					Socket c = front.accept();
					daemon(() -> pass(c, back)).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		started = true;
		say("listening on http://127.0.0.1:" + PORT);
	}

	/** Forgets every user, session, route, order, log, feedback, code and uploaded file. */
	public static void reset() {
		synchronized (LOCK) {
			USERS.clear();
			SESSIONS.clear();
			ROADS.clear();
			ORDERS.clear();
			LOGS.clear();
			FEEDBACK.clear();
			CODES.clear();
			FILES.clear();
			seq = 0;
		}
	}

	/** The verification code last "sent" by SMS to this mobile, or null. */
	public static String smsCode(String mobile) {
		synchronized (LOCK) {
			return CODES.get(mobile);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		new CountDownLatch(1).await();
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}

	/**
	 * Reads only the request line from the client and percent-encodes each byte of its target that
	 * is a space or control character, non-ASCII, one of the listed unsafe characters, or a '%'
	 * not followed by two hex digits. So a space becomes %20 while %41 is kept as it is. It then
	 * adds Connection: close and pipes the remaining bytes both ways.
	 */
	static void pass(Socket c, int back) {
		try (c; Socket u = new Socket(InetAddress.getLoopbackAddress(), back)) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0 && b != '\n';) if (b != '\r') line.write(b);
			byte[] l = line.toByteArray();
			String s = new String(l, StandardCharsets.ISO_8859_1);
			int a = s.indexOf(' '), z = s.lastIndexOf(' ');
			StringBuilder sb = new StringBuilder(s.substring(0, a + 1));
			for (int i = a + 1; i < z; i++) {
				int x = l[i] & 255;
				boolean pct = x == '%' && i + 2 < z && Character.digit(l[i + 1], 16) >= 0 && Character.digit(l[i + 2], 16) >= 0;
				sb.append(x <= 32 || x >= 127 || "\"<>\\^`{|}".indexOf(x) >= 0 || x == '%' && !pct ? String.format("%%%02X", x) : (char) x);
			}
			sb.append(s.substring(z)).append("\r\nConnection: close\r\n");
			u.getOutputStream().write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
			daemon(() -> {
				try {
					in.transferTo(u.getOutputStream());
				} catch (IOException e) {
					// the client or the back end closed
				}
			}).start();
			u.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException | RuntimeException e) {
			// a broken connection ends this exchange only
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath(), body;
		try {
			if (path.startsWith("/uploads/")) {
				byte[] f;
				synchronized (LOCK) {
					f = file(path);
				}
				send(ex, f == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f == null ? new byte[0] : f);
				return;
			}
			Req r = read(ex);
			Matcher m = Pattern.compile("/(\\d+|null)(?=/|$)").matcher(path);
			if (m.find()) r.id = m.group(1);
			String key = m.replaceFirst("/*");
			say(ex.getRequestMethod() + " " + path + " " + r.p.entrySet().stream().filter(e -> !e.getKey().equalsIgnoreCase("SESSION_ID"))
					.map(e -> e.getKey() + "=" + (e.getKey().contains("password") ? "***" : e.getValue())).collect(Collectors.joining("&")));
			synchronized (LOCK) {
				String sid = ex.getRequestHeaders().getFirst("SESSION-ID");
				if (sid == null) sid = r.p.get("SESSION_ID");
				// The JSON publish (ADD_ROAD) carries the session only inside its road's user.
				JsonElement owner = r.json != null && r.json.get("road") instanceof JsonObject ? r.json.getAsJsonObject("road").get("user") : null;
				if (sid == null && owner instanceof JsonObject && ((JsonObject) owner).has("session_id")) sid = ((JsonObject) owner).get("session_id").getAsString();
				r.me = SESSIONS.get(sid);
				// A session id that was sent but is not known, for example after reset(), makes
				// me() say that the login has expired rather than that no login was given.
				r.expired = sid != null;
				body = "{\"result\":\"1\",\"data\":" + G.toJson(route(key, r)) + ",\"error\":null,\"validation\":null}";
			}
		} catch (Fail f) {
			say("  -> " + f.getMessage());
			body = "{\"result\":\"0\",\"data\":null,\"error\":" + G.toJson(Map.of("code", f.code, "msg", f.getMessage())) + ",\"validation\":null}";
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = "{\"result\":\"0\",\"data\":null,\"error\":{\"code\":500,\"msg\":\"服务器内部错误\"},\"validation\":null}";
		}
		send(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(ex.getRequestURI().getRawQuery(), r.p);
		byte[] b = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), s = new String(b, StandardCharsets.ISO_8859_1);
		if (type.startsWith("multipart/")) {
			String bnd = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : s.split(Pattern.quote(bnd))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (!n.find()) continue;
				String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
				if (f.find()) {
					r.files.put(n.group(1), v.getBytes(StandardCharsets.ISO_8859_1));
					r.fileNames.put(n.group(1), f.group(1));
				} else put(r.p, n.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else if (type.contains("json") || s.trim().startsWith("{")) {
			r.json = JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
			flat(r.json, r.p, 0);
		} else form(s, r.p);
		return r;
	}

	static void flat(JsonObject o, Map<String, String> p, int depth) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonPrimitive()) put(p, e.getKey(), e.getValue().getAsString());
			else if (e.getValue().isJsonObject() && depth == 0) flat(e.getValue().getAsJsonObject(), p, 1);
		}
	}

	/** Splits a query or form body, raw UTF-8 or percent-encoded; a second '?' counts as '&'. */
	static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String kv : s.split("[&?]")) {
			int i = kv.indexOf('=');
			if (i > 0) put(p, dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	/** Keeps the first real value of a key, else "" (an emptied field); "null" counts as absent. */
	static void put(Map<String, String> p, String k, String v) {
		// For a=&a=x the value is "x", for a=x&a=y it stays "x", and a=null adds nothing.
		if (!v.equals("null")) p.merge(k, v, (old, x) -> old.isEmpty() ? x : old);
	}

	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else b.write(c == '+' ? ' ' : c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	static Object route(String key, Req r) {
		Map<String, String> p = r.p;
		switch (key) {
		case "/users/uniqueness_mobile": {
			String m = need(p, "mobile", "请输入手机号");
			if (byMobile(m) != null) throw new Fail(409, "该手机号已注册");
			return sms(m, "注册");
		}
		case "/users/register": {
			String m = need(p, "mobile", "请输入手机号");
			if (byMobile(m) != null) throw new Fail(409, "该手机号已注册");
			code(p, m);
			User u = new User();
			u._id = ++seq;
			u.mobile = m;
			u.username = "手机用户" + m;
			u.password = need(p, "password", "请输入密码");
			u.sex = "1".equals(p.get("sex")) || "true".equals(p.get("sex"));
			u.logo = logo("/uploads/logo/u" + u._id + ".png");
			u.created_at = u.updated_at = now();
			USERS.put(u._id, u);
			say("  registered user " + u._id + " " + m);
			return session(u);
		}
		case "/users/login": {
			String l = need(p, "login", "请输入手机号");
			User u = USERS.values().stream().filter(x -> l.equals(x.mobile) || l.equals(x.username)).findFirst()
					.orElseThrow(() -> new Fail(404, "该手机号未注册"));
			if (!u.password.equals(p.get("password"))) throw new Fail(422, "密码错误");
			return session(u);
		}
		case "/users/forget_password": {
			String m = need(p, "mobile", "请输入手机号");
			if (byMobile(m) == null) throw new Fail(404, "该手机号未注册");
			return sms(m, "找回密码");
		}
		case "/users/reset_password": {
			String m = need(p, "mobile", "请输入手机号");
			User u = byMobile(m);
			if (u == null) throw new Fail(404, "该手机号未注册");
			code(p, m);
			u.password = need(p, "password", "请输入新密码");
			return null;
		}
		case "/users/password": {
			User u = me(r);
			if (!u.password.equals(p.get("current_password"))) throw new Fail(422, "原密码错误");
			String pw = need(p, "password", "请输入新密码");
			if (!pw.equals(p.get("password_confirmation"))) throw new Fail(422, "两次输入的密码不一致");
			u.password = pw;
			return null;
		}
		case "/users/*": {
			User u = me(r);
			if (!String.valueOf(u._id).equals(r.id)) throw new Fail(403, "只能修改自己的资料");
			for (String k : EDIT) {
				if (p.containsKey(k)) try {
					User.class.getDeclaredField(k).set(u, p.get(k));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			if (r.files.containsKey("logo")) {
				String n = r.fileNames.get("logo"), url = "/uploads/logo/" + u._id + "-" + ++seq + (n.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
				FILES.put(url, r.files.get("logo"));
				u.logo = logo(url);
			}
			u.updated_at = now();
			return u;
		}
		case "/users/*/info":
			return user(r.id);
		case "/roads/add": {
			User u = me(r);
			Road w = r.json == null ? null : G.fromJson(r.json.get("road"), Road.class);
			if (w == null) throw new Fail(422, "路线信息不能为空");
			w.id = ++seq;
			w.user_id = u._id;
			w.user = u;
			w.created_at = now();
			w.go_or_stop = "stop";
			w.order_status = w.real_num = 0;
			w.is_full = false;
			place(w);
			ROADS.put(w.id, w);
			say("  road " + w.id + ": " + w.start_city + w.start_area + w.start_addr + " -> " + w.end_city + w.end_area + w.end_addr + " " + w.distance);
			return w;
		}
		case "/roads/*":
			return detail(road(r.id));
		case "/roads/*/delete": {
			Road w = mine(r);
			ROADS.remove(w.id);
			for (Order o : ofRoad(w)) if (open(o)) move(o, "cancel", r.me, "删除了路线");
			return null;
		}
		case "/roads/*/apply": {
			Road w = road(r.id);
			User u = me(r);
			if (w.user == u) throw new Fail(422, "不能申请自己发布的路线");
			if (w.is_full) throw new Fail(422, "该路线已满员");
			if (ofRoad(w).stream().anyMatch(o -> open(o) && o.applyer_id.equals(u._id))) throw new Fail(422, "您已申请过该路线");
			boolean ownerDrives = w.is_car_owner != 0;
			Order o = new Order();
			o.id = ++seq;
			o.road_id = w.id;
			o.applyer_id = u._id;
			o.receiver_id = w.user._id;
			o.applyer_type = ownerDrives ? "passenger" : "driver";
			o.driver = ownerDrives ? w.user : u;
			o.passenger = ownerDrives ? u : w.user;
			o.driver_id = o.driver._id;
			o.driver_road = w;
			if (!ownerDrives) {
				o.passenger_road = w;
				o.passenger_road_id = w.id;
			}
			o.km = String.format("%.1f", w.km);
			o.created_at = now();
			ORDERS.add(o);
			move(o, "apply", u, "申请加入路线");
			return w;
		}
		case "/roads/*/fake_owner": {
			Road w = mine(r);
			if (w.is_car_owner != 0) throw new Fail(422, "只有乘客身份的路线才能反串");
			w.is_car_owner = 2;
			return null;
		}
		case "/roads/*/full": {
			Road w = mine(r);
			w.is_full = true;
			for (Order o : ofRoad(w)) if (open(o)) log(o, r.me, "设置路线满员");
			return null;
		}
		case "/roads/*/suggest": {
			Road m = road(r.id);
			return page(ROADS.values().stream().filter(w -> w.user != m.user && !w.is_full && (w.is_car_owner == 0) != (m.is_car_owner == 0)
					&& Places.at(m.start_province, m.start_city, w.start_province, w.start_city)
					&& Places.at(m.end_province, m.end_city, w.end_province, w.end_city)).collect(Collectors.toList()), 0, 15);
		}
		case "/roads/list":
			return page(ROADS.values().stream().filter(w -> w.by_kind == num(p, "by_kind", 0)
					&& Places.at(p.get("start_province"), p.get("start_city"), w.start_province, w.start_city)).collect(Collectors.toList()),
					num(p, "page", 0), num(p, "per_page", 15));
		case "/roads/mine": {
			User u = me(r);
			return page(ROADS.values().stream().filter(w -> w.user == u).collect(Collectors.toList()), Math.max(num(p, "page", 1), 1) - 1, num(p, "per_page", 15));
		}
		case "/roads/search": {
			String kind = String.valueOf(p.get("find_kind"));
			List<Integer> days = p.containsKey("by_at_array") ? List.of(G.fromJson(p.get("by_at_array"), Integer[].class)) : null;
			return page(ROADS.values().stream().filter(w -> like(p.get("from"), w.start_province, w.start_city, w.start_area, w.start_addr)
					&& like(p.get("to"), w.end_province, w.end_city, w.end_area, w.end_addr)
					&& (kind.equals("find_car") ? w.is_car_owner != 0 : !kind.equals("find_passenger") || w.is_car_owner == 0)
					&& w.by_kind == num(p, "by_kind", 0) && (w.by_kind != 0 || w.by_at_kind == num(p, "by_at_kind", w.by_at_kind))
					&& (days == null || w.by_at_array == null || w.by_at_array.isEmpty() || w.by_at_array.stream().anyMatch(days::contains)))
					.collect(Collectors.toList()), num(p, "page", 0), num(p, "per_page", 15));
		}
		case "/roads/near": {
			double[] at = { Double.parseDouble(need(p, "lat", "缺少位置")), Double.parseDouble(need(p, "lng", "缺少位置")) };
			List<Car> cars = new ArrayList<>();
			for (Road w : ROADS.values()) {
				Car c = null;
				for (Map<String, Object> s : w.road_steps) {
					double d = Places.km(at, new double[] { (Double) s.get("lat"), (Double) s.get("lng") });
					if (d <= 30 && (c == null || d < c.d)) {
						c = new Car();
						c.d = d;
						c.lat = (Double) s.get("lat");
						c.lng = (Double) s.get("lng");
						c.position = (Integer) s.get("position");
						c.name = (String) s.get("name");
						c.remark = w.remark;
						c.user = w.user;
						c.road = w;
					}
				}
				if (c != null && !w.is_full) cars.add(c);
			}
			cars.sort(Comparator.comparingDouble(c -> c.d));
			return Map.of("roads", cars);
		}
		case "/orders": {
			User u = me(r);
			List<Order> l = ORDERS.stream().filter(o -> o.driver == u || o.passenger == u).collect(Collectors.toList());
			Collections.reverse(l);
			return l;
		}
		case "/orders/agree": {
			List<Order> l = new ArrayList<>();
			for (String id : (p.containsKey("ids") ? p.get("ids") : need(p, "id", "请选择申请")).split(",")) {
				Order o = answer(r, id.trim());
				move(o, "agree", r.me, "同意了申请");
				l.add(o);
			}
			return l;
		}
		case "/orders/*/deny":
			return move(answer(r, r.id), "deny", r.me, "拒绝了申请");
		case "/orders/*/go": {
			Order o = party(r);
			if ("go".equals(o.status)) return o;
			if (!"agree".equals(o.status)) throw new Fail(422, "订单未同意，不能启动");
			return move(o, "go", r.me, "启动了行程");
		}
		case "/orders/*/stop": {
			Order o = party(r);
			if (!"go".equals(o.status) && !"agree".equals(o.status)) throw new Fail(422, "订单未在进行中");
			return move(o, "stop", r.me, "结束了行程");
		}
		case "/orders/*/feedback": {
			Order o = party(r);
			if (!"stop".equals(o.status)) throw new Fail(422, "行程结束后才能评价");
			o.score = p.get("score");
			o.detail = p.get("detail");
			log(o, r.me, "评价了行程" + (o.score == null ? "" : "：" + o.score + "分"));
			return o;
		}
		case "/logs": {
			User u = me(r);
			List<Log> l = LOGS.stream().filter(g -> g.order.driver == u || g.order.passenger == u).collect(Collectors.toList());
			Collections.reverse(l);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("current_page", "1");
			m.put("per_page", String.valueOf(l.size()));
			m.put("total_count", l.size());
			m.put("total_pages", 1);
			m.put("logs", l);
			return m;
		}
		case "/honours/mine": {
			User u = me(r);
			return honours().stream().filter(h -> h.user_id.equals(u._id)).findFirst().orElseThrow();
		}
		case "/honours": {
			List<Honour> l = honours();
			int per = num(p, "per_page", 200), at = Math.max(num(p, "page", 1), 1) - 1;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("current_page", at + 1);
			m.put("total_pages", (l.size() + per - 1) / per);
			m.put("per_page", per);
			m.put("total_count", l.size());
			m.put("honours", l.subList(Math.min(at * per, l.size()), Math.min(at * per + per, l.size())));
			return m;
		}
		case "/honours/total": {
			List<Order> done = ORDERS.stream().filter(o -> "stop".equals(o.status)).collect(Collectors.toList());
			return Map.of("passengers_count", done.size(), "km", String.format("%.1f", done.stream().mapToDouble(o -> Double.parseDouble(o.km)).sum()));
		}
		case "/feedbacks": {
			Map<String, Object> f = new LinkedHashMap<>(p);
			f.remove("SESSION_ID");
			f.put("user_id", r.me == null ? null : r.me._id);
			f.put("created_at", now());
			FEEDBACK.add(f);
			say("  feedback: " + f);
			return null;
		}
		default:
			throw new Fail(404, "接口不存在");
		}
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static void say(String s) {
		System.out.println("[server] " + s);
	}

	static String need(Map<String, String> p, String k, String msg) {
		String v = p.get(k);
		if (v == null || v.isEmpty()) throw new Fail(422, msg);
		return v;
	}

	static int num(Map<String, String> p, String k, int dflt) {
		try {
			return p.containsKey(k) ? Integer.parseInt(p.get(k)) : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static User byMobile(String m) {
		return USERS.values().stream().filter(u -> m.equals(u.mobile)).findFirst().orElse(null);
	}

	/**
	 * The code is printed and kept in CODES for smsCode; no message is sent. A later request for
	 * the same mobile replaces the code, and code() removes it once it matches.
	 */
	static Object sms(String m, String why) {
		String c = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(m, c);
		say("  SMS to " + m + ": 您的" + why + "验证码是 " + c);
		return null;
	}

	static void code(Map<String, String> p, String m) {
		if (!p.containsKey("verify_code") || !p.get("verify_code").equals(CODES.get(m))) throw new Fail(422, "验证码错误");
		CODES.remove(m);
	}

	static Map<String, Object> session(User u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		SESSIONS.put(sid, u);
		say("  session for user " + u._id);
		return Map.of("user", u, "session_id", sid);
	}

	static Map<String, Object> logo(String url) {
		return Map.of("url", url, "mini", Map.of("url", url), "normal", Map.of("url", url));
	}

	static User me(Req r) {
		if (r.me == null) throw new Fail(401, r.expired ? "登录已过期，请重新登录" : "请先登录");
		return r.me;
	}

	static User user(String id) {
		User u = USERS.get(num(Map.of("id", String.valueOf(id)), "id", 0));
		if (u == null) throw new Fail(404, "该用户不存在");
		return u;
	}

	static Road road(String id) {
		Road w = ROADS.get(num(Map.of("id", String.valueOf(id)), "id", 0));
		if (w == null) throw new Fail(404, "该路线不存在");
		return w;
	}

	static Road mine(Req r) {
		Road w = road(r.id);
		if (w.user != me(r)) throw new Fail(403, "这不是您发布的路线");
		return w;
	}

	static Order order(String id) {
		return ORDERS.stream().filter(o -> o.id.toString().equals(id)).findFirst().orElseThrow(() -> new Fail(404, "该订单不存在"));
	}

	/** An application that the session user, as the route's owner, may still agree to or deny. */
	static Order answer(Req r, String id) {
		Order o = order(id);
		if (!o.receiver_id.equals(me(r)._id)) throw new Fail(403, "只能处理自己路线的申请");
		if (!"apply".equals(o.status)) throw new Fail(422, "该申请已处理");
		return o;
	}

	static Order party(Req r) {
		Order o = order(r.id);
		if (o.driver != me(r) && o.passenger != r.me) throw new Fail(403, "这不是您的订单");
		return o;
	}

	static boolean open(Order o) {
		return List.of("apply", "agree", "go").contains(o.status);
	}

	static List<Order> ofRoad(Road w) {
		return ORDERS.stream().filter(o -> o.road_id.equals(w.id)).collect(Collectors.toList());
	}

	/** Moves an order on, logs it and recomputes its route's order_status, go_or_stop and real_num. */
	static Order move(Order o, String status, User by, String operation) {
		o.status = status;
		o.status_name = NAMES.get(status);
		log(o, by, operation);
		Road w = o.driver_road;
		List<Order> l = ofRoad(w);
		w.order_status = l.stream().anyMatch(x -> "apply".equals(x.status)) ? 1
				: l.stream().anyMatch(x -> List.of("agree", "go", "stop").contains(x.status)) ? 2 : 0;
		w.go_or_stop = l.stream().anyMatch(x -> "go".equals(x.status)) ? "go" : "stop";
		w.real_num = (int) l.stream().filter(x -> List.of("agree", "go", "stop").contains(x.status)).count();
		return o;
	}

	static void log(Order o, User by, String operation) {
		Log g = new Log();
		g.order = o;
		g.operator = by;
		g.operation = operation;
		LOGS.add(g);
		say("  order " + o.id + " (" + o.status_name + "): user " + by._id + " " + operation);
	}

	static JsonObject detail(Road w) {
		JsonObject j = G.toJsonTree(w).getAsJsonObject();
		j.add("orders", G.toJsonTree(ofRoad(w)));
		return j;
	}

	/** A page of routes, newest first; at is 0-based. */
	static Map<String, Object> page(List<Road> l, int at, int per) {
		Collections.reverse(l);
		per = Math.max(per, 1);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("current_page", at);
		m.put("total_pages", (l.size() + per - 1) / per);
		m.put("per_page", per);
		m.put("total_count", l.size());
		m.put("roads", l.subList(Math.min(Math.max(at, 0) * per, l.size()), Math.min(Math.max(at, 0) * per + per, l.size())));
		return m;
	}

	/** Whether the asked place text names this end of a route (by substring either way). */
	static boolean like(String q, String province, String city, String area, String addr) {
		String all = String.join("", String.valueOf(province), String.valueOf(city), String.valueOf(area), String.valueOf(addr));
		return Places.blank(q) || all.contains(q) || !Places.blank(area) && q.contains(area) || !Places.blank(addr) && q.contains(addr);
	}

	/** Finds the route's points in the gazetteer: road_steps (start, end), bounds and distance. */
	static void place(Road w) {
		// A route has at most two steps, start and end, looked up by province, city and area in
		// Places. An end that is not found is left out, and distance and km are set only when both
		// ends are found, so km stays 0 otherwise.
		double[][] pts = { Places.point(w.start_province, w.start_city, w.start_area), Places.point(w.end_province, w.end_city, w.end_area) };
		w.road_steps = new ArrayList<>();
		double n = -90, e = -180, s = 90, west = 180;
		for (int i = 0; i < 2; i++) {
			if (pts[i] == null) continue;
			Map<String, Object> st = new LinkedHashMap<>();
			st.put("position", i);
			st.put("name", i == 0 ? String.valueOf(w.start_area) + w.start_addr : String.valueOf(w.end_area) + w.end_addr);
			st.put("remark", i == 0 ? "起点" : "终点");
			st.put("lat", pts[i][0]);
			st.put("lng", pts[i][1]);
			w.road_steps.add(st);
			n = Math.max(n, pts[i][0]);
			s = Math.min(s, pts[i][0]);
			e = Math.max(e, pts[i][1]);
			west = Math.min(west, pts[i][1]);
		}
		if (!w.road_steps.isEmpty()) w.bounds = Map.of("northeast", Map.of("lat", n, "lng", e), "southwest", Map.of("lat", s, "lng", west));
		if (pts[0] != null && pts[1] != null) {
			w.km = Places.km(pts[0], pts[1]);
			w.distance = String.format("%.1f公里", w.km);
		}
	}

	/** Every user's totals from finished trips, ranked by km: drivers count their passengers, both sides the km. */
	static List<Honour> honours() {
		Map<Integer, Honour> m = new LinkedHashMap<>();
		for (User u : USERS.values()) {
			Honour h = new Honour();
			h.user_id = u._id;
			h.username = u.nickname != null ? u.nickname : u.username;
			m.put(u._id, h);
		}
		for (Order o : ORDERS) {
			if (!"stop".equals(o.status)) continue;
			m.get(o.driver._id).passengers_count++;
			m.get(o.driver._id).k += Double.parseDouble(o.km);
			m.get(o.passenger._id).k += Double.parseDouble(o.km);
		}
		List<Honour> l = new ArrayList<>(m.values());
		l.sort(Comparator.comparingDouble((Honour h) -> -h.k));
		for (int i = 0; i < l.size(); i++) {
			l.get(i).position = i + 1;
			l.get(i).km = String.format("%.1f", l.get(i).k);
		}
		return l;
	}

	/** An uploaded logo, or the default avatar of user N for /uploads/logo/uN.png. */
	static byte[] file(String path) throws IOException {
		byte[] f = FILES.get(path);
		Matcher m = Pattern.compile("/uploads/logo/u(\\d+)\\.png").matcher(path);
		if (f != null || !m.matches() || !USERS.containsKey(Integer.parseInt(m.group(1)))) return f;
		BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor(Integer.parseInt(m.group(1)) * 0.17f % 1, 0.45f, 0.85f));
		g.fillRect(0, 0, 48, 48);
		g.setColor(Color.WHITE);
		g.fillOval(15, 8, 18, 18);
		g.fillOval(7, 29, 34, 30);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		FILES.put(path, o.toByteArray());
		return FILES.get(path);
	}
}
