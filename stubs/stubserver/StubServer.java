/*
 * Stand-in for the app's server. A small HTTP server on 127.0.0.1 (JDK HttpServer + Gson) that answers
 * every call the app makes: POST (GET works too), form-urlencoded UTF-8, the access token as the parameter
 * access_token (in the body or the query). Replies are computed from the seed file /stubserver/seed.json and from what
 * users do while it runs (kept in memory): {"ret":"0","msg":..,"data":..} on success, {"ret":code,"msg":..}
 * otherwise ("1000" = not logged in); a few calls answer a bare JSON string ("send", "wrong", "empty",
 * "success", "fail") as their callers expect. /Uploads/<path> serves the files under stubserver/Uploads/.
 * Verification codes ("SMS") go to the log (log()) and to stdout.
 * In a test: int port = StubServer.start(0); System.setProperty("shangnamei.server", "http://127.0.0.1:" + port);
 * Standalone: java stubserver.StubServer [port]   (default 8080)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Comparator.comparingDouble;

public final class StubServer {
	private static final StringBuffer LOG = new StringBuffer();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RND = new SecureRandom();
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final long ACCESS_TTL = 7200, REFRESH_TTL = 30L * 86400, CODE_TTL = 600; // seconds
	private static final int PAGE = 10;

	private interface Route { JsonElement answer(Req r); }
	private record Token(String user, long expires, boolean refresh) {}
	private record Code(String code, long expires) {}

	private final JsonObject seed;
	private final Map<String, Route> routes = new HashMap<>();
	private static final Map<String, String> NEXT = new ConcurrentHashMap<>(); // path -> body for its next request
	// what users do (all handlers run on the one server thread)
	private final List<JsonObject> users = new ArrayList<>(), addresses = new ArrayList<>(), orders = new ArrayList<>(),
			comments = new ArrayList<>(), feedback = new ArrayList<>(), myCoupons = new ArrayList<>();
	private final Map<String, Token> tokens = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();            // phone -> code sent to it
	private final Map<String, String> sessions = new HashMap<>();       // session cookie -> phone
	private final Map<String, Set<String>> favourites = new HashMap<>(); // user id -> store ids
	private int seq = 100;

	/** Starts a server on 127.0.0.1 (port 0 = a free port) and returns its port. */
	public static int start(int port) throws IOException {
		StubServer s = new StubServer();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", s::handle);
		Thread t = new Thread(http::start); // the server thread inherits daemon, so tests can exit
		t.setDaemon(true);
		t.start();
		try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		return http.getAddress().getPort();
	}

	/** For tests: the next request to this path gets this body as it stands (a broken reply), not its answer. */
	public static void answerNext(String path, String body) { NEXT.put(path, body); }

	/** Everything logged so far by every server in this process: requests and "SMS to <phone>: <code>" lines. */
	public static String log() { return LOG.toString(); }

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server at http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private StubServer() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in, "seed.json"), UTF_8)).getAsJsonObject();
		}
		comments.addAll(list("comments"));
		// APIClient
		routes.put("/Home/User/authorize", this::authorize);
		routes.put("/Home/User/refreshToken", this::refreshToken);
		routes.put("/Home/User/sendVerifyCode", this::sendVerifyCode);
		routes.put("/Home/User/getUserInfo", r -> r.user() == null ? noLogin() : ok(pick(r.user(), "id", "username", "nickname",
				"avatar", "gender", "score", "money", "mobile", "email", "address", "zipcode", "create_time", "login_time")));
		routes.put("/Home/Rank/index", this::rank);
		routes.put("/Home/Goods/showFlash", this::showFlash);
		routes.put("/Home/Advert/index", r -> ok(arr(list("adverts").stream().filter(a -> s(a, "is_delete").equals("0"))
				.sorted(comparingDouble(a -> d(s(a, "display")))).toList())));
		routes.put("/Home/Address/index", this::addressIndex);
		routes.put("/Home/Address/add", r -> saveAddress(r, null));
		routes.put("/Home/Address/edit", r -> saveAddress(r, r.p("id")));
		routes.put("/Home/Address/delete", this::deleteAddress);
		routes.put("/Home/Order/newOrder", this::newOrder);
		routes.put("/Home/Config/index", r -> ok(seed.get("config").deepCopy()));
		routes.put("/Home/Topic/index", r -> ok(obj("list", arr(list("topics").stream().sorted(comparingDouble(t -> d(s(t, "order")))).toList()))));
		routes.put("/Home/Goods/showGoods", this::showGoods);
		routes.put("/Home/Index/getPro", r -> ok(arr(list("provinces").stream().map(p -> pick(p, "id", "name")).toList())));
		routes.put("/Home/Index/getCity", this::getCity);
		// UrlCommon
		routes.put("/Home/Store/index", this::stores);
		routes.put("/Home/Store/business", this::districts);
		routes.put("/Home/Goods/index", this::storeGoods);
		routes.put("/Home/Store/sub", this::branches);
		routes.put("/Home/Comment/index", this::commentList);
		routes.put("/Home/Comment/add", this::commentAdd);
		routes.put("/Home/Collect/save", this::collectSave);
		routes.put("/Home/Collect/index", this::collectList);
		routes.put("/Home/Goods/activity", this::activityList);
		routes.put("/Home/Goods/luojiaBuy", r -> canBuy(r, "1"));
		routes.put("/Home/Goods/secondDetail", r -> canBuy(r, "2"));
		routes.put("/Home/Goods/seckill", this::flashList);
		routes.put("/Home/Goods/seckillDetail", this::flashDetail);
		routes.put("/Home/Order/index", this::orderList);
		routes.put("/Home/Pay/charge", this::charge);
		routes.put("/Home/User/edit", this::editNickname);
		routes.put("/Home/User/score", this::score);
		routes.put("/Home/User/sms", r -> new JsonPrimitive(PHONE.matcher(r.p("phone")).matches() ? sendCode(r.p("phone")) : "wrong"));
		routes.put("/Home/User/login", this::bindPhone);
		routes.put("/Home/Feedback/add", this::feedback);
		routes.put("/Home/News/index", r -> ok(obj("list", page(list("news").stream().map(n -> pick(n, "id", "title", "image",
				"create_time", "detail")).toList(), r.num("pagenum", 1), r.num("pagecount", PAGE)))));
		routes.put("/Home/News/detail", this::newsDetail);
		routes.put("/Home/Coupon/my", this::myCoupons);
		routes.put("/Home/Coupon/show", this::couponShow);
		routes.put("/Home/Coupon/get", this::couponGet);
		routes.put("/Home/Version/check", this::version);
	}

	// ---- HTTP ----

	private final class Req {
		final Map<String, String> p = new HashMap<>();
		final String base;
		String sid;
		boolean newSid;

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
			base = "http://" + Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "127.0.0.1");
			for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String c : h.split(";"))
					if (c.trim().startsWith("sid=")) sid = c.trim().substring(4);
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				String[] a = kv.split("=", 2);
				try { p.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : ""); }
				catch (IllegalArgumentException ignored) { }
			}
		}

		String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

		int num(String k, int def) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return def; } }

		/** The user of a valid access token, or null. */
		JsonObject user() {
			Token t = tokens.get(p("access_token"));
			return t == null || t.refresh || t.expires < now() ? null : find(users, "id", t.user);
		}

		/** lng/lat as {lng, lat}, or null when missing or no fix (0 or Double.MIN_VALUE). */
		double[] at() {
			double lng = d(p("lng")), lat = d(p("lat"));
			return Double.isNaN(lng) || Double.isNaN(lat) || Math.abs(lng) < 1e-6 && Math.abs(lat) < 1e-6 ? null : new double[] {lng, lat};
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			if (path.startsWith("/Uploads/")) {
				String f = path.substring(9);
				InputStream in = f.contains("..") ? null : StubServer.class.getResourceAsStream("/stubserver/Uploads/" + f);
				if (in == null) { status = 404; type = "text/plain"; body = "not found".getBytes(UTF_8); }
				else {
					try (in) { body = in.readAllBytes(); }
					String e = f.substring(f.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
					type = e.equals("png") ? "image/png" : e.equals("mp4") ? "video/mp4"
							: e.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
				}
			} else {
				Req r = new Req(ex);
				Route route = routes.get(path);
				log(ex.getRequestMethod() + " " + path + " " + r.p);
				String next = NEXT.remove(path);
				JsonElement a = route == null ? err("404", "没有这个接口") : next != null ? null : route.answer(r);
				if (route == null) status = 404;
				if (r.newSid) ex.getResponseHeaders().add("Set-Cookie", "sid=" + r.sid + "; Path=/");
				body = (next != null ? next : GSON.toJson(a)).getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = GSON.toJson(err("500", "服务器出错: " + e)).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, ex.getRequestMethod().equals("HEAD") ? -1 : body.length);
		if (!ex.getRequestMethod().equals("HEAD")) ex.getResponseBody().write(body);
		ex.close();
	}

	// ---- users, tokens, codes ----

	private JsonElement sendVerifyCode(Req r) {
		String phone = r.p("phone");
		if (!PHONE.matcher(phone).matches()) return err("1", "手机号码格式不正确");
		sendCode(phone);
		if (r.sid == null) { r.sid = rand(16); r.newSid = true; }
		sessions.put(r.sid, phone); // the sms login (type=sns) sends only the code: the session names the phone
		return ok("验证码已发送", null);
	}

	private String sendCode(String phone) {
		String code = String.format("%06d", RND.nextInt(1_000_000));
		codes.put(phone, new Code(code, now() + CODE_TTL));
		log("SMS to " + phone + ": " + code);
		return "send";
	}

	/** True once if code is the one last sent to phone and still valid. */
	private boolean takeCode(String phone, String code) {
		Code c = phone == null ? null : codes.get(phone);
		if (c == null || c.expires < now() || !c.code.equals(code)) return false;
		codes.remove(phone);
		return true;
	}

	private JsonElement authorize(Req r) {
		String type = r.p("type"), key = r.p("key");
		if (key.isEmpty()) return err("1", "缺少参数key");
		JsonObject u;
		if (type.equals("sns")) {
			String phone = r.sid == null ? null : sessions.get(r.sid);
			if (!takeCode(phone, key)) return err("1", "验证码错误");
			u = find(users, "mobile", phone);
			if (u == null) u = newUser("mobile", phone, "用户" + phone.substring(7));
		} else if (type.equals("qq") || type.equals("wechat")) {
			u = find(users, type, key); // openid
			if (u == null) u = newUser(type, key, (type.equals("qq") ? "QQ用户" : "微信用户") + (users.size() + 1));
		} else return err("1", "登录方式错误");
		u.addProperty("login_time", time());
		return ok("登录成功", tokensFor(u));
	}

	private JsonElement refreshToken(Req r) {
		Token t = tokens.get(r.p("refresh_token"));
		if (t == null || !t.refresh || t.expires < now()) return err("1", "refresh_token无效或已过期");
		tokens.remove(r.p("refresh_token"));
		return ok(tokensFor(find(users, "id", t.user)));
	}

	private JsonObject tokensFor(JsonObject u) {
		String access = rand(32), refresh = rand(32);
		tokens.put(access, new Token(s(u, "id"), now() + ACCESS_TTL, false));
		tokens.put(refresh, new Token(s(u, "id"), now() + REFRESH_TTL, true));
		return obj("user", loginInfo(u, "0"), "access_token", access, "refresh_token", refresh, "expire", String.valueOf(ACCESS_TTL));
	}

	private JsonObject loginInfo(JsonObject u, String getScore) {
		JsonObject o = pick(u, "id", "username", "mobile", "avatar", "score", "isshare");
		o.addProperty("getScore", getScore);
		return o;
	}

	private JsonObject newUser(String key, String value, String name) {
		JsonObject nu = seed.getAsJsonObject("new_user");
		JsonObject u = obj("id", String.valueOf(10001 + users.size()), "username", name, "nickname", name, "avatar", s(nu, "avatar"),
				"gender", "0", "score", s(nu, "score"), "money", s(nu, "money"), "mobile", "", "email", "", "address", "", "zipcode", "",
				"create_time", time(), "login_time", time(), "isshare", "0");
		u.addProperty(key, value);
		users.add(u);
		for (JsonElement e : nu.getAsJsonArray("coupons")) // the new-user coupon pack
			for (int i = 0; i < e.getAsJsonObject().get("count").getAsInt(); i++) giveCoupon(u, s(e.getAsJsonObject(), "coupon_id"));
		log("new user " + s(u, "id") + " (" + key + " " + value + ")");
		return u;
	}

	/** sms bind/login: phone + code (+ nickname); the phone's user, else the token's user, else a new one. */
	private JsonElement bindPhone(Req r) {
		String phone = r.p("phone"), code = r.p("code"), nick = r.p("nickname");
		if (phone.isEmpty() || code.isEmpty()) return new JsonPrimitive("empty");
		if (!takeCode(phone, code)) return new JsonPrimitive("wrong");
		JsonObject u = find(users, "mobile", phone);
		if (u == null) u = r.user();
		if (u == null) u = newUser("mobile", phone, "用户" + phone.substring(7));
		u.addProperty("mobile", phone);
		if (!nick.isEmpty()) { u.addProperty("username", nick); u.addProperty("nickname", nick); }
		u.addProperty("login_time", time());
		JsonArray a = new JsonArray();
		a.add(loginInfo(u, dailyScore(u)));
		return a;
	}

	private JsonElement editNickname(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		String nick = r.p("nickname");
		if (nick.isEmpty() || nick.length() > 20) return err("1", "昵称为空或过长");
		u.addProperty("username", nick);
		u.addProperty("nickname", nick);
		return ok("修改成功", null);
	}

	private JsonElement score(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		if (!r.p("type").equals("login")) return err("1", "积分类型错误");
		JsonObject o = ok("ok", null);
		o.addProperty("getScore", dailyScore(u));
		o.addProperty("score", s(u, "score"));
		return o;
	}

	/** The daily sign-in points: "1" and the points the first time on a day, then "0". */
	private String dailyScore(JsonObject u) {
		String today = LocalDate.now().toString();
		if (today.equals(s(u, "sign_day"))) return "0";
		u.addProperty("sign_day", today);
		u.addProperty("score", String.valueOf(Integer.parseInt(s(u, "score")) + Integer.parseInt(s(seed.getAsJsonObject("new_user"), "daily_score"))));
		return "1";
	}

	private JsonElement feedback(Req r) {
		if (r.p("content").isEmpty()) return new JsonPrimitive("fail");
		JsonObject u = r.user();
		feedback.add(obj("user_id", u != null ? s(u, "id") : r.p("user_id"), "username", r.p("username"), "content", r.p("content"), "create_time", time()));
		return new JsonPrimitive("success");
	}

	private JsonElement rank(Req r) {
		List<JsonObject> l = new ArrayList<>();
		JsonObject rank = seed.getAsJsonObject("rank");
		for (JsonElement e : rank.getAsJsonArray("list")) l.add(e.getAsJsonObject().deepCopy());
		for (JsonObject u : users) if (d(s(u, "money")) > 0) l.add(obj("name", s(u, "username"), "money", s(u, "money")));
		l.sort(comparingDouble(x -> -d(s(x, "money"))));
		for (int i = 0; i < l.size(); i++) l.get(i).addProperty("order", String.valueOf(i + 1));
		return ok(obj("list", arr(l), "img1", s(rank, "img1"), "img2", s(rank, "img2"), "img3", s(rank, "img3")));
	}

	// ---- places and stores ----

	private JsonElement getCity(Req r) {
		JsonObject p = find(list("provinces"), "name", r.p("province"));
		if (p == null) return err("1", "没有这个省份");
		return ok(arr(list(p.getAsJsonArray("cities")).stream().map(c -> pick(c, "id", "name")).toList()));
	}

	private JsonElement districts(Req r) {
		for (JsonObject p : list("provinces"))
			for (JsonObject c : list(p.getAsJsonArray("cities")))
				if (!r.p("city").isEmpty() && sameCity(s(c, "name"), r.p("city"))) return ok(c.get("districts").deepCopy());
		return err("1", "没有这个城市");
	}

	private static boolean sameCity(String a, String b) { return a.replaceAll("市$", "").equals(b.replaceAll("市$", "")); }

	private JsonElement stores(Req r) {
		String city = r.p("city"), district = r.p("district"), group = r.p("group_id"), sort = r.p("filter_type");
		double[] at = r.at();
		List<JsonObject> l = new ArrayList<>(list("stores").stream().filter(s -> (city.isEmpty() || sameCity(s(s, "city"), city))
				&& (district.isEmpty() || s(s, "district").equals(district)) && (group.isEmpty() || s(s, "group_id").equals(group))).toList());
		switch (sort) {
			case "" -> { }
			case "star" -> l.sort(comparingDouble(s -> -d(s(s, "star"))));
			case "renqi" -> l.sort(comparingDouble(s -> -(d(s(s, "renqi")) + favourites.values().stream().filter(f -> f.contains(s(s, "id"))).count())));
			case "lowprice" -> l.sort(comparingDouble(s -> list(s.getAsJsonArray("goods")).stream().mapToDouble(g -> d(s(g, "nowprice"))).min().orElse(1e9)));
			case "jisu" -> l.sort(comparingDouble(s -> -comments.stream().filter(c -> s(c, "partner_id").equals(s(s, "id")) && !s(c, "jisu").isEmpty())
					.mapToDouble(c -> d(s(c, "jisu"))).average().orElse(-1)));
			case "distance" -> { if (at != null) l.sort(comparingDouble(s -> km(s, at))); }
			default -> { return err("1", "排序方式错误"); }
		}
		JsonObject u = r.user();
		return ok(page(l.stream().map(s -> storeView(s, u, at)).toList(), r.num("page", 1), PAGE));
	}

	private JsonObject storeView(JsonObject s, JsonObject u, double[] at) {
		JsonObject v = pick(s, "id", "title", "image", "city", "district", "street", "address", "phone", "mobile", "group_id", "star", "lng", "lat");
		v.addProperty("is_collect", u != null && favs(u).contains(s(s, "id")) ? 1 : 0);
		if (at != null) v.addProperty("distance", String.format(Locale.ROOT, "%.2f", km(s, at)));
		return v;
	}

	/** Great-circle distance in km from {lng, lat} to a store. */
	private static double km(JsonObject s, double[] at) {
		double la1 = Math.toRadians(at[1]), la2 = Math.toRadians(d(s(s, "lat"))), dla = la2 - la1, dlo = Math.toRadians(d(s(s, "lng")) - at[0]);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private JsonObject store(String id) { return find(list("stores"), "id", id); }

	private JsonElement storeGoods(Req r) {
		JsonObject s = store(r.p("partner_id"));
		if (s == null) return err("1", "没有这家店");
		return ok(arr(list(s.getAsJsonArray("goods")).stream().map(g -> goodsView(s, g)).toList()));
	}

	private static JsonObject goodsView(JsonObject s, JsonObject g) {
		JsonObject v = g.deepCopy();
		v.addProperty("partner_id", s(s, "id"));
		return v;
	}

	/** The other stores of the same chain. */
	private JsonElement branches(Req r) {
		JsonObject s = store(r.p("partner_id"));
		if (s == null) return err("1", "没有这家店");
		return ok(arr(list("stores").stream().filter(b -> !s(s, "chain").isEmpty() && s(b, "chain").equals(s(s, "chain")) && b != s)
				.map(b -> storeView(b, r.user(), r.at())).toList()));
	}

	private JsonElement commentList(Req r) {
		if (store(r.p("partner_id")) == null) return err("1", "没有这家店");
		List<JsonObject> l = new ArrayList<>(comments.stream().filter(c -> s(c, "partner_id").equals(r.p("partner_id"))).toList());
		Collections.reverse(l); // newest first
		return ok(page(l, r.num("page", 1), PAGE));
	}

	private JsonElement commentAdd(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		String content = r.p("content");
		if (store(r.p("partner_id")) == null || content.isEmpty()) return err("1", "发表失败");
		if (content.length() > 140) return err("2", "数据长度超出限制");
		comments.add(obj("id", next(), "partner_id", r.p("partner_id"), "user_id", s(u, "id"), "username", s(u, "username"), "avatar", s(u, "avatar"),
				"content", content, "star", rating(r.p("star")), "jisu", rating(r.p("jisu")), "create_time", time()));
		return ok("评论成功", null);
	}

	private static String rating(String v) {
		double x = d(v);
		return Double.isNaN(x) ? "" : String.format(Locale.ROOT, "%.1f", Math.max(0, Math.min(5, x)));
	}

	private Set<String> favs(JsonObject u) { return favourites.computeIfAbsent(s(u, "id"), k -> new LinkedHashSet<>()); }

	private JsonElement collectSave(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		String id = r.p("partner_id");
		if (store(id) == null) return err("1", "没有这家店");
		if (r.p("type").equals("1")) { favs(u).add(id); return ok("收藏成功", null); }
		if (r.p("type").equals("0") && favs(u).remove(id)) return ok("取消收藏成功", null);
		return err("1", "操作失败");
	}

	private JsonElement collectList(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		List<JsonObject> l = new ArrayList<>(favs(u).stream().map(id -> storeView(store(id), u, r.at())).toList());
		Collections.reverse(l); // latest favourite first
		return ok(page(l, r.num("page", 1), PAGE));
	}

	// ---- activity goods (naked price = type 1, factory sale = type 2) and flash sales ----

	private JsonElement activityList(Req r) {
		if (!r.p("type").equals("1") && !r.p("type").equals("2")) return err("1", "活动类型错误");
		return ok(page(list("naked").stream().filter(n -> s(n, "type").equals(r.p("type"))).toList(), r.num("page", 1), PAGE));
	}

	private static String canBuy(JsonObject n) { return s(n, "status").equals("1") && d(s(n, "totalnum")) > 0 ? "yes" : "no"; }

	/** luojiaBuy (type 1) / secondDetail (type 2): a Goods object at the top level with canbuy. */
	private JsonElement canBuy(Req r, String type) {
		JsonObject n = find(list("naked"), "id", r.p("goods_id"));
		if (n == null || !s(n, "type").equals(type)) return err("1", "没有这个商品");
		JsonObject o = ok("ok", null);
		for (String k : List.of("id", "name", "img_thumb", "content", "goods_price", "activity_id", "totalnum")) o.add(k, n.get(k));
		o.addProperty("nowprice", s(n, "activity_price"));
		o.addProperty("canbuy", canBuy(n));
		return o;
	}

	private JsonElement showGoods(Req r) {
		String aid = r.p("activity_id"), gid = r.p("goods_id");
		JsonObject n = list("naked").stream().filter(x -> aid.isEmpty() ? s(x, "id").equals(gid) : s(x, "activity_id").equals(aid)).findFirst().orElse(null);
		if (n != null) return ok(n.deepCopy());
		JsonObject[] sg = aid.isEmpty() ? findStoreGoods(gid) : null; // a store's goods, in the same shape (no activity)
		if (sg == null) return err("1", "没有这个商品");
		return ok(obj("id", s(sg[1], "id"), "name", s(sg[1], "name"), "img", s(sg[1], "img_thumb"), "img_thumb", s(sg[1], "img_thumb"),
				"content", s(sg[1], "content"), "price", s(sg[1], "goods_price"), "goods_price", s(sg[1], "goods_price"),
				"activity_price", s(sg[1], "nowprice"), "activity_id", "", "totalnum", "", "status", "1", "partner_id", s(sg[0], "id")));
	}

	private JsonObject flashView(JsonObject f) {
		JsonObject v = f.deepCopy(), s = store(s(f, "partner_id"));
		v.addProperty("nowprice", s(f, "seckillprice"));
		for (String[] k : new String[][] {{"city", "city"}, {"city_place_region", "district"}, {"city_place_street", "street"}, {"longitude", "lng"}, {"latitude", "lat"}})
			v.addProperty(k[0], s == null ? "" : s(s, k[1]));
		return v;
	}

	private JsonElement flashList(Req r) {
		double[] at = r.at();
		List<JsonObject> l = new ArrayList<>(list("flash"));
		if (at != null) l.sort(comparingDouble(f -> store(s(f, "partner_id")) == null ? 1e9 : km(store(s(f, "partner_id")), at)));
		return ok(page(l.stream().map(this::flashView).toList(), r.num("page", 1), PAGE));
	}

	private JsonElement flashDetail(Req r) {
		JsonObject f = find(list("flash"), "id", r.p("goods_id"));
		if (f == null) return err("1", "没有这个商品");
		JsonObject v = flashView(f);
		v.addProperty("canbuy", canBuy(f));
		return ok(v);
	}

	/** The flash-sale list in the shape its caller parses (RankList): data.list of {order, name, money (fen)} + medals. */
	private JsonElement showFlash(Req r) {
		List<JsonObject> all = list("flash"), l = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			JsonObject v = flashView(all.get(i));
			v.addProperty("order", String.valueOf(i + 1));
			v.addProperty("money", new BigDecimal(s(v, "seckillprice")).movePointRight(2).toBigInteger().toString());
			l.add(v);
		}
		JsonObject rank = seed.getAsJsonObject("rank");
		return ok(obj("list", page(l, r.num("page", 1), PAGE), "img1", s(rank, "img1"), "img2", s(rank, "img2"), "img3", s(rank, "img3")));
	}

	// ---- addresses ----

	private List<JsonObject> myAddresses(JsonObject u) {
		List<JsonObject> l = new ArrayList<>(addresses.stream().filter(a -> s(a, "uid").equals(s(u, "id"))).toList());
		l.sort(comparingDouble(a -> -a.get("is_default").getAsInt())); // default first, then oldest first
		return l;
	}

	private JsonElement addressIndex(Req r) {
		JsonObject u = r.user();
		return u == null ? noLogin() : ok(obj("list", arr(myAddresses(u))));
	}

	private JsonElement saveAddress(Req r, String id) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		JsonObject a = id == null ? obj("uid", s(u, "id"), "is_default", 0) : find(myAddresses(u), "id", id);
		if (a == null) return err("1", "没有这个地址");
		JsonObject v = new JsonObject(); // new values, checked before any is kept
		for (String k : List.of("receiver", "mobile", "region", "location")) {
			v.addProperty(k, r.p(k).isEmpty() ? s(a, k) : r.p(k));
			if (s(v, k).isEmpty()) return err("1", "请填写完整的地址信息");
		}
		if (!PHONE.matcher(s(v, "mobile")).matches()) return err("1", "手机号码格式不正确");
		v.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
		if (r.p("is_default").equals("1")) for (JsonObject o : myAddresses(u)) o.addProperty("is_default", 0);
		if (!r.p("is_default").isEmpty()) a.addProperty("is_default", r.p("is_default").equals("1") ? 1 : 0);
		if (id == null) { a.addProperty("id", next()); addresses.add(a); }
		return ok(id == null ? "添加成功" : "修改成功", null);
	}

	private JsonElement deleteAddress(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		JsonObject a = find(myAddresses(u), "id", r.p("id"));
		if (a == null) return err("1", "没有这个地址");
		addresses.remove(a);
		return ok("删除成功", null);
	}

	// ---- orders and payment ----

	/** id is the goods id: the app reads it as such (order lists hand it on as goods_id). */
	private JsonObject addOrder(JsonObject u, JsonObject g, String price, BigDecimal unit, int num, String partner, String goodsType, String category) {
		JsonObject o = obj("id", s(g, "id"), "order_id", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + next(),
				"ordertitle", s(g, "name"), "name", s(g, "name"), "img", s(g, "img").isEmpty() ? s(g, "img_thumb") : s(g, "img"),
				"content", s(g, "content"), "price", price, "nowprice", unit.toPlainString(), "goods_price", unit.toPlainString(),
				"goods_num", String.valueOf(num), "partner_id", partner, "goods_id", s(g, "id"), "goods_type", goodsType,
				"state", "unpay", "status", "1", "category", category, "express_name", "", "express_no", "", "team_id", "",
				"is_use", "0", "totalnum", unit.multiply(BigDecimal.valueOf(num)).toPlainString(), "user_id", s(u, "id"), "create_time", time());
		orders.add(o);
		return o;
	}

	/** Takes num from an activity or flash item's stock, or answers why not (null = taken). */
	private static String takeStock(JsonObject n, int num) {
		if (s(n, "status").equals("2")) return "活动未开始";
		if (!s(n, "status").equals("1")) return "活动已结束";
		int left = Integer.parseInt(s(n, "totalnum"));
		if (left < num) return "库存不足";
		n.addProperty("totalnum", String.valueOf(left - num));
		return null;
	}

	/** A store's goods (category 0), or with activity_id an activity item (category = its type) sent to an address. */
	private JsonElement newOrder(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		int num = r.num("goods_num", 0);
		if (num < 1 || num > 999) return err("1", "购买数量错误");
		JsonObject o;
		if (r.p("activity_id").isEmpty()) {
			JsonObject[] sg = findStoreGoods(r.p("goods_id"));
			if (sg == null) return err("1", "没有这个商品");
			o = addOrder(u, sg[1], s(sg[1], "goods_price"), new BigDecimal(s(sg[1], "nowprice")), num, s(sg[0], "id"), "comment", "0");
		} else {
			JsonObject n = find(list("naked"), "activity_id", r.p("activity_id"));
			if (n == null || !r.p("goods_id").isEmpty() && !r.p("goods_id").equals(s(n, "id"))) return err("1", "没有这个活动商品");
			JsonObject a = find(myAddresses(u), "id", r.p("address_id"));
			if (a == null) return err("1", "请选择收货地址");
			String why = takeStock(n, num);
			if (why != null) return err("1", why);
			o = addOrder(u, n, s(n, "price"), new BigDecimal(s(n, "activity_price")), num, "", s(n, "type").equals("1") ? "luojia" : "flash", s(n, "type"));
			o.addProperty("address_id", s(a, "id"));
		}
		return ok("下单成功", obj("order_id", s(o, "order_id")));
	}

	private JsonObject[] findStoreGoods(String id) {
		for (JsonObject s : list("stores"))
			for (JsonObject g : list(s.getAsJsonArray("goods"))) if (s(g, "id").equals(id)) return new JsonObject[] {s, g};
		return null;
	}

	/** Orders of the user. Style A: type 1/2/0 = category naked/factory/normal, page. Style B: type = goods type, pagenum, pagecount. */
	private JsonElement orderList(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		boolean b = r.p.containsKey("pagenum");
		String type = r.p("type");
		if (!(b ? List.of("seckill", "flash", "comment", "luojia") : List.of("0", "1", "2")).contains(type)) return err("1", "订单类型错误");
		List<JsonObject> l = new ArrayList<>(orders.stream().filter(o -> s(o, "user_id").equals(s(u, "id")) && s(o, b ? "goods_type" : "category").equals(type)).toList());
		Collections.reverse(l); // newest first
		return ok(b ? page(l, r.num("pagenum", 1), r.num("pagecount", PAGE)) : page(l, r.num("page", 1), PAGE));
	}

	/**
	 * A Ping++-style charge for goods (goods_type given: an unpaid order) or for coins (no goods_type).
	 * The whole reply is the charge (PayActivity) and its data is the same charge (BeautyChargeActivity).
	 */
	private JsonElement charge(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		String channel = r.p("channel"), type = r.p("goods_type"), gid = r.p("goods_id");
		int amount = r.num("amount", 0);
		if (!channel.equals("alipay") && !channel.equals("wx")) return err("1", "支付渠道错误");
		if (amount <= 0) return err("1", "金额错误");
		if (!type.isEmpty()) {
			JsonObject g, s = null;
			String category = "0";
			if (type.equals("luojia") || type.equals("flash")) {
				category = type.equals("luojia") ? "1" : "2";
				g = find(list("naked"), "id", gid);
				if (g != null && !s(g, "type").equals(category)) g = null;
			}
			else if (type.equals("seckill")) { g = find(list("flash"), "id", gid); category = "1"; if (g != null) s = store(s(g, "partner_id")); }
			else { JsonObject[] sg = findStoreGoods(gid); g = sg == null ? null : sg[1]; s = sg == null ? null : sg[0]; }
			if (gid.isEmpty()) g = obj("id", "", "name", r.p("subject").isEmpty() ? type : r.p("subject"), "content", r.p("body")); // e.g. the pink card
			else if (g == null) return err("1", "没有这个商品");
			else if (type.equals("luojia") || type.equals("flash") || type.equals("seckill")) {
				String why = takeStock(g, 1);
				if (why != null) return err("1", why);
			}
			String partner = !r.p("partner_id").isEmpty() ? r.p("partner_id") : s == null ? "" : s(s, "id");
			BigDecimal unit = BigDecimal.valueOf(amount, 2);
			String price = !s(g, "price").isEmpty() ? s(g, "price") : !s(g, "goods_price").isEmpty() ? s(g, "goods_price") : unit.toPlainString();
			addOrder(u, g, price, unit, 1, partner, type, category);
		}
		// the charge holds what the payment stand-in reads: its id
		JsonObject ch = obj("id", "ch_" + rand(12)), reply = ok("ok", null);
		reply.add("id", ch.get("id"));
		reply.add("data", ch);
		return reply;
	}

	// ---- news, coupons, version ----

	private JsonElement newsDetail(Req r) {
		JsonObject n = find(list("news"), "id", r.p("news_id"));
		if (n == null) return err("1", "没有这条资讯");
		JsonObject v = pick(n, "id", "title", "create_time", "detail", "image");
		v.addProperty("videourl", s(n, "videourl").isEmpty() ? "" : r.base + "/Uploads/" + s(n, "videourl"));
		return ok(v);
	}

	private void giveCoupon(JsonObject u, String couponId) {
		JsonObject c = find(list("coupons"), "id", couponId), m = pick(c, "title", "expire_time", "image", "type", "discount", "terms");
		m.addProperty("id", next());
		m.addProperty("user_id", s(u, "id"));
		m.addProperty("coupon_id", couponId);
		m.addProperty("get_time", time());
		m.addProperty("is_use", "0");
		myCoupons.add(m);
	}

	/** valid 1: usable (not used, not expired); valid 0: used or expired. */
	private JsonElement myCoupons(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		if (!r.p("valid").equals("1") && !r.p("valid").equals("0")) return err("1", "参数错误");
		String today = LocalDate.now().toString();
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : myCoupons) {
			if (!s(m, "user_id").equals(s(u, "id"))) continue;
			JsonObject v = m.deepCopy();
			v.addProperty("is_over", s(m, "expire_time").compareTo(today) < 0 ? "1" : "0");
			if ((s(v, "is_use").equals("0") && s(v, "is_over").equals("0")) == r.p("valid").equals("1")) l.add(v);
		}
		return ok(page(l, r.num("page", 1), PAGE));
	}

	private JsonElement couponShow(Req r) {
		return ok(find(list("coupons"), "id", s(seed.getAsJsonObject("coupon_offer"), "coupon_id")).deepCopy());
	}

	/** ret "0" taken now, "1" already taken by this user, "2" none left. */
	private JsonElement couponGet(Req r) {
		JsonObject u = r.user();
		if (u == null) return noLogin();
		JsonObject offer = seed.getAsJsonObject("coupon_offer");
		if (!r.p("coupon_id").equals(s(offer, "coupon_id"))) return err("3", "没有这张优惠券");
		if (myCoupons.stream().anyMatch(m -> s(m, "user_id").equals(s(u, "id")) && s(m, "coupon_id").equals(r.p("coupon_id")))) return err("1", "您已经领取过了");
		int left = offer.get("stock").getAsInt();
		if (left < 1) return err("2", "优惠券已领完");
		offer.addProperty("stock", left - 1);
		giveCoupon(u, r.p("coupon_id"));
		return ok("领取成功", null);
	}

	private JsonElement version(Req r) {
		if (r.p("isIphone").equals("1")) return err("1", "暂无iOS版本");
		JsonObject v = seed.getAsJsonObject("version");
		return ok(obj("version", s(v, "version"), "upgrade_tips", s(v, "upgrade_tips"), "download_url", r.base + "/Uploads/" + s(v, "file"),
				"must_upgrade", s(v, "must_upgrade")));
	}

	// ---- small helpers ----

	private static void log(String line) {
		LOG.append(line).append('\n');
		System.out.println("[stubserver] " + line);
	}

	private static JsonObject ok(JsonElement data) { return ok("ok", data); }

	private static JsonObject ok(String msg, JsonElement data) {
		JsonObject o = obj("ret", "0", "msg", msg);
		if (data != null) o.add("data", data);
		return o;
	}

	private static JsonObject err(String ret, String msg) { return obj("ret", ret, "msg", msg); }

	private static JsonObject noLogin() { return err("1000", "请先登录"); }

	/** {k1: v1, k2: v2, ...}; values are strings, numbers, booleans or JSON. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement e) o.add(k, e);
			else if (v instanceof Number n) o.addProperty(k, n);
			else if (v instanceof Boolean b) o.addProperty(k, b);
			else o.addProperty(k, String.valueOf(v));
		}
		return o;
	}

	/** A copy of the named keys (missing ones as ""). */
	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject v = new JsonObject();
		for (String k : keys) v.add(k, o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
		return v;
	}

	private static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(o -> a.add(o.deepCopy()));
		return a;
	}

	/** Page n (from 1) of size items. */
	private static JsonArray page(List<JsonObject> l, int n, int size) {
		size = Math.max(1, Math.min(100, size));
		int from = Math.max(0, n - 1) * size;
		return arr(from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size)));
	}

	private List<JsonObject> list(String seedKey) { return list(seed.getAsJsonArray(seedKey)); }

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private static JsonObject find(Collection<JsonObject> c, String k, String v) {
		return c.stream().filter(o -> s(o, k).equals(v)).findFirst().orElse(null);
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double d(String s) {
		try { return Double.parseDouble(s); } catch (NumberFormatException e) { return Double.NaN; }
	}

	private String next() { return String.valueOf(++seq); }

	private static long now() { return System.currentTimeMillis() / 1000; }

	private static String time() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

	private static String rand(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(Character.forDigit(RND.nextInt(16), 16));
		return b.toString();
	}
}
