/*
 * Stand-in for the app's backend, not part of the app: one small HTTP server that answers what the
 * app calls on tour.example (its API), its file hosts (images, media, audio, photowall, files,
 * downloads, games, portal, www.site.example), app-config.example (HTTPS), and the outside APIs it
 * parses (Nuomi deals on apis.baidu.com, etouch weather). Its data is stubs/server/data.json; what
 * the app posts (accounts, comments, topics, praise...) changes later answers while it runs.
 * stubs/hosts points those names at 127.0.0.1. Run alone: see main().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every host goes through this one handler and the one data tree in d. The synchronized block in
 * handle() runs API calls one at a time. Nothing is ever written back to the data file, so
 * accounts, comments, praise and uploads last only until reset() or the process ends, where a real
 * backend keeps them.
 */
public class Server implements HttpHandler {

	public static final String DATA = "stubs/server/data.json";
	private static final String PASS = "changeit";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final String dataFile;
	private JsonObject d;
	/** files the app uploaded (portraits, topic pictures), by path */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** a trust store holding the HTTPS certificate, for clients that call app-config.example */
	public File trustStore;
	/** while true every call is answered 503, as a server out of reach fails the app's requests */
	public volatile boolean down;

	/** Listens on 127.0.0.1:80 (HTTP) and :443 (HTTPS for app-config.example). */
	public static Server start(String dataFile) throws Exception {
		Server s = new Server(dataFile);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", s);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(s.tls()));
			https.createContext("/", s);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		} catch (Exception e) {
			System.err.println("backend stand-in: no HTTPS (app-config.example): " + e);
		}
		return s;
	}

	/** java -cp target/classes:$(cat cp.txt) server.Server [data.json] */
	public static void main(String[] args) throws Exception {
		Server s = start(args.length > 0 ? args[0] : DATA);
		System.out.println("backend stand-in on 127.0.0.1:80 and :443; HTTPS trust store " + s.trustStore);
		Thread.currentThread().join();
	}

	Server(String dataFile) throws Exception {
		this.dataFile = dataFile;
		reset();
	}

	/** Goes back to the data file's contents: forgets what the app posted and uploaded. */
	public synchronized void reset() throws Exception {
		InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
		d = JsonParser.parseReader(in).getAsJsonObject();
		in.close();
		uploads.clear();
		down = false;
	}

	/** A self-signed certificate for app-config.example, made with the JDK's keytool. */
	private SSLContext tls() throws Exception {
		// A new key pair and a self-signed certificate are made at every start, and the HTTPS port
		// stays closed if keytool fails. Clients trust it only through this run's trustStore file,
		// whereas a site whose certificate comes from a public authority needs no such file.
		File dir = Files.createTempDirectory("backend").toFile();
		File keys = new File(dir, "server.p12");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=app-config.example", "-ext", "SAN=dns:app-config.example", "-storetype", "PKCS12",
				"-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true)
				.redirectOutput(new File(dir, "keytool.log")).start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keys);
		ks.load(in, PASS.toCharArray());
		in.close();
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("app-config", ks.getCertificate("server"));
		trustStore = new File(dir, "trust.p12");
		OutputStream out = new FileOutputStream(trustStore);
		trust.store(out, PASS.toCharArray());
		out.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ------------------------------------------------------------------ dispatch

	public void handle(HttpExchange ex) {
		try {
			if (down) {
				send(ex, 503, "text/plain", "down".getBytes("UTF-8"));
				return;
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			// a path may arrive %-escaped or as raw UTF-8 bytes (read by the server as Latin-1);
			// "//api/..." is read as an authority
			java.net.URI uri = ex.getRequestURI();
			String raw = (uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority() : "")
					+ uri.getRawPath();
			raw = new String(raw.getBytes("ISO-8859-1"), "UTF-8");
			String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
			Map<String, Object> q = params(ex);
			Object reply;
			synchronized (this) {
				if (host.equals("apis.baidu.com")) {
					reply = nuomi(path.toLowerCase(), q);
				} else if (host.equals("wthrcdn.etouch.cn")) {
					reply = weather(str(q, "citykey"));
				} else if (host.equals("app-config.example")) {
					reply = path.endsWith("/config.txt") ? d.get("config") : null;
				} else {
					reply = api(host, path, q);
				}
			}
			if (reply instanceof JsonElement) {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) reply).getBytes("UTF-8"));
			} else {
				file(ex, host, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	/** The own API (tour.example, games.example); null when the path is no API call. */
	private JsonElement api(String host, String path, Map<String, Object> q) throws Exception {
		String p = path.toLowerCase();
		String[] s = path.split("/");
		String last = path.substring(path.lastIndexOf('/') + 1);
		if (host.equals("games.example")) {
			return p.startsWith("/treasure/getteams") ? obj("Code", 1, "Result", new JsonArray()) : null;
		}
		if (!host.equals("tour.example")) {
			return null;
		}
		if (p.startsWith("/api/newspaperapi/getnewspaper")) {
			return obj("Code", 1, "ImageDataObject", d.get("pictorial"));
		} else if (p.startsWith("/api/versioninfoapi/getnewestversion")) {
			return d.get("version");
		} else if (p.startsWith("/api/ufaceversionapi/getnewestversion")) {
			return d.get("handMapVersion");
		} else if (p.startsWith("/api/newsapi/gettopnewsbytype/")) {
			List<JsonObject> top = new ArrayList<JsonObject>();
			for (JsonObject n : newest(list("news"), "UpdateTime")) {
				if (num(n, "Top") == 1) {
					top.add(n);
				}
			}
			return obj("Code", 1, "Result", page(top, num(last), 1));
		} else if (p.startsWith("/api/newsapi/getnewsbycolumnid/")) {
			List<JsonObject> l = newest(where(list("news"), "ColumnId", s[4]), "UpdateTime");
			return obj("Code", 1, "TotalCount", l.size(), "Result", page(l, num(s[5]), num(s[6])));
		} else if (p.startsWith("/api/columncategoryapi/getnewsbycolumnname/")) {
			JsonArray cols = columns(last);
			return obj("Code", cols.size() > 0 ? 1 : 0, "ColumnCategoryInfo", obj("Name", last, "lmColumns", cols));
		} else if (p.startsWith("/api/newsapi/getnewsbycolumnname")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement c : columns(str(q, "columnName"))) {
				for (JsonObject n : where(list("news"), "ColumnId", str(c.getAsJsonObject(), "Id"))) {
					if (str(q, "cityId").isEmpty() || str(n, "CityId").equals(str(q, "cityId"))) {
						l.add(n);
					}
				}
			}
			l = newest(l, "UpdateTime");
			return obj("Code", 1, "TotalCount", l.size(), "NewsInfo", page(l, num(str(q, "pageSize")), num(str(q, "pageIndex"))));
		} else if (p.startsWith("/api/newsapi/getnewsbytype/")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject t : newest(where(list("topics"), "Type", s[4]), "UpdateTime")) {
				if (num(t, "IsEnable") == 1) {
					l.add(topic(t, s[7].substring(4)));
				}
			}
			return obj("Code", 1, "TotalCount", l.size(), "Result", page(l, num(s[5]), num(s[6])));
		} else if (p.startsWith("/api/consumecommentapi/getlistbypage/")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : newest(where(list("comments"), "ReferenceId", s[4]), "CreateTime")) {
				l.add(comment(c));
			}
			return obj("Code", 1, "TotalCount", l.size(), "Result", page(l, num(s[5]), num(s[6])));
		} else if (p.startsWith("/api/consumecommentapi/addconsumecomment")) {
			JsonObject u = find("users", "Id", str(q, "CreateUserId"));
			String name = !str(q, "UserName").isEmpty() ? str(q, "UserName") : u != null ? str(u, "NickName") : "游客";
			if (str(q, "ReferenceId").isEmpty() || str(q, "Details").trim().isEmpty()) {
				return obj("Code", 0, "Result", 0, "Message", "评论内容不能为空");
			}
			add("comments", obj("Id", nextId("comments"), "ReferenceId", str(q, "ReferenceId"), "CreateUserId",
					str(q, "CreateUserId"), "UserName", name, "Details", str(q, "Details"), "CreateTime", now()));
			return obj("Code", 1, "Result", 1, "Message", "评论成功");
		} else if (p.startsWith("/news/addnewsastopic")) {
			JsonObject u = find("users", "Id", str(q, "CreateUserId"));
			if (u == null || str(q, "Details").trim().isEmpty()) {
				return obj("Code", 0, "Message", "发布失败");
			}
			String id = nextId("topics");
			String image = "";
			if (q.get("file") instanceof byte[]) {
				image = "topic/t" + id + ".jpg";
				uploads.put("/" + image, (byte[]) q.get("file"));
			}
			JsonObject t = obj("Id", id, "Type", 3, "CreateUserId", str(u, "Id"), "Author", str(q, "Author"), "Title", "",
					"Digest", "", "Details", str(q, "Details"), "ImageUrl", image, "ThumbnailUrl", image,
					"DigestImageUrl", "", "UpdateTime", now(), "IsEnable", 1);
			add("topics", t);
			return obj("Code", 1, "NewsInfo", topic(t, str(u, "Id")));
		} else if (p.startsWith("/useractions/postpraise")) {
			return once("praises", q, "点赞成功", "您已经赞过了");
		} else if (p.startsWith("/useractions/postcollection")) {
			return once("collections", q, "举报成功", null);
		} else if (p.startsWith("/api/agreedisagreeapi/addadvice")) {
			return once("advices", q, "提交成功", "您已经评价过了");
		} else if (p.startsWith("/api/topicapi/getmytopicbypage/")) {
			String uid = s[4];
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject t : newest(where(list("topics"), "CreateUserId", uid), "UpdateTime")) {
				mine.add(topic(t, uid));
			}
			return obj("Code", 1, "TotalCount", mine.size(), "MyTopicCnt", mine.size(), "MySupportCnt", rated(uid, 1).size(),
					"MyOpposeCnt", rated(uid, 0).size(), "MyCommentCnt", myComments(uid).size(),
					"MyTopicList", page(mine, num(s[5]), num(s[6])));
		} else if (p.startsWith("/api/topicapi/getmycommenttopic/")) {
			List<JsonObject> l = myComments(s[4]);
			return obj("Code", 1, "TotalCount", l.size(), "Result", page(l, num(s[5]), num(s[6])));
		} else if (p.startsWith("/api/topicapi/getusertopicbypage/")) {
			List<JsonObject> l = rated(s[4], num(s[5]));
			return obj("Code", 1, "TotalCount", l.size(), "Result", page(l, num(s[6]), num(s[7])));
		} else if (p.startsWith("/api/topicapi/disabletopic")) {
			JsonObject t = find("topics", "Id", str(q, "Id"));
			if (t != null) {
				t.addProperty("IsEnable", 0);
			}
			return obj("Code", t != null ? 1 : 0);
		} else if (p.startsWith("/api/topicapi/deletecomment")) {
			JsonObject c = find("comments", "Id", str(q, "Id"));
			return obj("Code", c != null && list("comments").remove(c) ? 1 : 0);
		} else if (p.startsWith("/api/topicapi/gethottotal/")) {
			return obj("Code", 1, "TotalCount", after(d.getAsJsonArray("topics"), last).size());
		} else if (p.startsWith("/api/userapi/register")) {
			if (str(q, "AccountNo").isEmpty() || str(q, "Password").isEmpty()) {
				return obj("Code", 0);
			}
			if (find("users", "AccountNo", str(q, "AccountNo")) != null) {
				return obj("Code", 2);
			}
			add("users", user(str(q, "AccountNo"), str(q, "Password"), "", 0));
			return obj("Code", 1);
		} else if (p.startsWith("/api/userapi/login")) {
			JsonObject u = find("users", "AccountNo", str(q, "AccountNo"));
			if (u == null) {
				return obj("Code", 0, "Message", "账号不存在");
			}
			if (!str(u, "Password").equals(str(q, "Password"))) {
				return obj("Code", 2, "Message", "密码错误");
			}
			return obj("Code", 1, "UserInfo", userInfo(u));
		} else if (p.startsWith("/api/userapi/foreignlogin")) {
			if (str(q, "OpenID").isEmpty()) {
				return obj("Code", 0);
			}
			JsonObject u = find("users", "OpenID", str(q, "OpenID"));
			if (u == null) {
				u = user(str(q, "AccountNo"), "", str(q, "NickName"), num(str(q, "Gender")));
				u.addProperty("OpenID", str(q, "OpenID"));
				add("users", u);
			}
			return obj("Code", 1, "UserInfo", userInfo(u));
		} else if (p.startsWith("/api/userapi/updatepassword")) {
			JsonObject u = find("users", "Id", str(q, "Id"));
			if (u == null || !str(u, "Password").equals(str(q, "OldPassword"))) {
				return obj("Code", 0, "Message", "原密码错误");
			}
			if (str(q, "NewPassword").isEmpty()) {
				return obj("Code", 0, "Message", "新密码不能为空");
			}
			u.addProperty("Password", str(q, "NewPassword"));
			return obj("Code", 1, "Message", "修改成功");
		} else if (p.startsWith("/user/edituserinfo")) {
			JsonObject u = find("users", "Id", str(q, "id"));
			if (u == null) {
				return obj("Code", 0);
			}
			JsonObject other = find("users", "Telphone", str(q, "Telphone"));
			if (!str(q, "Telphone").isEmpty() && other != null && other != u) {
				return obj("Code", 2);
			}
			for (String k : new String[] { "NickName", "Email", "Telphone", "Address", "Birthday" }) {
				if (q.containsKey(k)) {
					u.addProperty(k, str(q, k));
				}
			}
			u.addProperty("Gender", num(str(q, "Gender")));
			u.addProperty("UpdateTime", now());
			if (q.get("file") instanceof byte[]) {
				String url = "portrait/u" + str(u, "Id") + "_" + System.currentTimeMillis() + ".jpg";
				uploads.put("/" + url, (byte[]) q.get("file"));
				u.addProperty("PortraitUrl", url);
			}
			return obj("Code", 1, "UserInfo", userInfo(u));
		} else if (p.startsWith("/api/datacollectionapi/feedback")) {
			return posted("feedback", q, "Contents");
		} else if (p.startsWith("/correct/add")) {
			return posted("corrections", q, "Contents");
		} else if (p.startsWith("/api/datacollectionapi/datapackcollection")) {
			return posted("collected", q, null);
		} else if (p.startsWith("/api/questionnaireapi/getquestionnairelist")) {
			JsonArray l = new JsonArray();
			for (JsonObject n : list("questionnaires")) {
				l.add(obj("Id", str(n, "Id"), "QuestionName", str(n, "QuestionName"), "Intro", str(n, "Intro"),
						"AnswerCounts", num(n, "AnswerCounts")));
			}
			return obj("Result", 1, "ReturnValue", l);
		} else if (p.startsWith("/api/questionnaireapi/getonequestionnaire/")) {
			JsonObject n = find("questionnaires", "Id", last.substring(5));
			return n == null ? obj("Code", 0) : obj("Code", 1, "QuestionnaireInfo", n);
		} else if (p.startsWith("/api/questionnaireapi/addquesresult")) {
			JsonObject n = find("questionnaires", "Id", str(q, "QuestionnaireID"));
			if (n == null || str(q, "AnswerIds").isEmpty()) {
				return obj("Code", 0);
			}
			n.addProperty("AnswerCounts", num(n, "AnswerCounts") + 1);
			return posted("answers", q, null);
		} else if (p.startsWith("/api/qrpocketapi/getuuid")) {
			String day = now().substring(0, 10);
			for (JsonObject k : list("pockets")) {
				if (str(k, "DeviceId").equals(str(q, "DeviceId")) && str(k, "Day").equals(day)) {
					return obj("Code", 1, "Message", str(k, "Id"));
				}
			}
			String id = "HB" + Long.toString(System.nanoTime(), 36).toUpperCase();
			add("pockets", obj("Id", id, "DeviceId", str(q, "DeviceId"), "Day", day, "Used", 0));
			return obj("Code", 1, "Message", id);
		} else if (p.startsWith("/api/qrpocketapi/getpocket")) {
			JsonObject k = find("pockets", "Id", str(q, "Id"));
			if (k == null) {
				return obj("Code", 0, "Message", "无效的福包");
			}
			if (num(k, "Used") == 1) {
				return obj("Code", 2, "Message", "该福包已领取");
			}
			k.addProperty("Used", 1);
			return obj("Code", 1, "Message", str(d, "pocketPrize"));
		} else if (p.startsWith("/api/suggestedappapi/getadrecommend")) {
			return obj("Code", 1, "Result", page(where(list("apps"), "IsAd", "1"), 0, 1));
		} else if (p.startsWith("/api/suggestedappapi/geticonrecommend/")) {
			List<JsonObject> l = list("apps");
			return obj("Code", 1, "TotalCount", l.size(), "Result", page(l, num(s[4]), num(s[5])));
		} else if (p.startsWith("/api/datasyncapi/getsyncdata/")) {
			return sync(last);
		} else if (p.startsWith("/api/scenicapi/getall/")) {
			return obj("Code", 1, "Result", after(table("Scenic"), last));
		} else if (p.startsWith("/api/scenicapi/getscenicdatacount/")) {
			JsonObject views = d.has("views") ? d.getAsJsonObject("views") : new JsonObject();
			d.add("views", views);
			views.addProperty(last, num(views, last) + 1);
			return obj("Code", 1, "Count", num(views, last));
		} else if (p.startsWith("/api/lineapi/getall/")) {
			return obj("Code", 1, "Result", page(where(toList(table("Line")), "CityID", last), 0, 1));
		} else if (p.startsWith("/api/voiceapi/getlist/")) {
			return obj("Code", 1, "Result", after(table("Voice"), last));
		} else if (p.startsWith("/api/fileresourceapi/getfileresource/")) {
			return obj("Code", 1, "Result", after(table("FileResource"), last));
		}
		return p.startsWith("/api/") ? obj("Code", 0, "Message", "no such API") : null;
	}

	// ------------------------------------------------------------------ API helpers

	/** GetSyncData: every array LocalDB reads, with the rows changed after lastTime. */
	private JsonObject sync(String lastTime) {
		JsonObject r = new JsonObject();
		String newest = lastTime;
		for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("sync").entrySet()) {
			JsonArray changed = after(e.getValue().getAsJsonArray(), lastTime);
			for (JsonElement row : changed) {
				String t = str(row.getAsJsonObject(), "UpdateTime");
				newest = time(t).compareTo(time(newest)) > 0 ? t : newest;
			}
			r.add(e.getKey(), changed);
		}
		r.addProperty("UpdateTime", newest);
		return r;
	}

	private JsonArray table(String table) {
		return d.getAsJsonObject("sync").getAsJsonArray(table);
	}

	private static JsonArray after(JsonArray rows, String time) {
		JsonArray r = new JsonArray();
		for (JsonElement row : rows) {
			if (time(str(row.getAsJsonObject(), "UpdateTime")).compareTo(time(time)) > 0) {
				r.add(row);
			}
		}
		return r;
	}

	/** "2015/7/1 10:00:00", "2015-07-01 10:00:00" and "20150701100000" compare alike */
	private static String time(String t) {
		String[] f = t.split("[^0-9]+");
		if (f.length == 1) {
			return t;
		}
		StringBuilder b = new StringBuilder();
		for (String x : f) {
			b.append(x.length() < 2 ? "0" + x : x);
		}
		return b.toString();
	}

	/** The columns of a category (推荐活动, 行业动态, 宝典...) with their newest news. */
	private JsonArray columns(String category) {
		JsonArray r = new JsonArray();
		for (JsonObject c : where(list("columns"), "Category", category)) {
			List<JsonObject> news = newest(where(list("news"), "ColumnId", str(c, "Id")), "UpdateTime");
			r.add(obj("Id", str(c, "Id"), "Name", str(c, "Name"), "NewsData", page(news, 4, 1)));
		}
		return r;
	}

	/** A topic as every list reads it (Topic(0/1, json) and Topic(json)), with counts for user uid. */
	private JsonObject topic(JsonObject t, String uid) {
		JsonObject r = t.deepCopy();
		String id = str(t, "Id");
		JsonObject u = find("users", "Id", str(t, "CreateUserId"));
		r.addProperty("CreateTime", str(t, "UpdateTime"));
		r.addProperty("NickName", u != null ? str(u, "NickName") : str(t, "Author"));
		r.addProperty("AccountNo", u != null ? str(u, "AccountNo") : "");
		r.addProperty("PortraitUrl", u != null ? str(u, "PortraitUrl") : "");
		r.addProperty("Gender", u != null ? num(u, "Gender") : 0);
		List<JsonObject> praises = where(list("praises"), "RelationID", id);
		List<JsonObject> collections = where(list("collections"), "RelationID", id);
		r.addProperty("PraisedCount", praises.size());
		r.addProperty("IsPraised", !where(praises, "AppUserID", uid).isEmpty());
		r.addProperty("CollectedCount", collections.size());
		r.addProperty("IsCollected", !where(collections, "AppUserID", uid).isEmpty());
		List<JsonObject> comments = where(list("comments"), "ReferenceId", id);
		JsonArray portraits = new JsonArray();
		List<String> people = new ArrayList<String>();
		for (JsonObject c : comments) {
			if (!people.contains(str(c, "CreateUserId"))) {
				people.add(str(c, "CreateUserId"));
				portraits.add(str(comment(c), "PortraitUrl"));
			}
		}
		r.addProperty("CommentCount", comments.size());
		r.addProperty("CommentCnt", comments.size());
		r.addProperty("CommentPopulation", people.size());
		r.add("UserPortraitList", portraits);
		return r;
	}

	private JsonObject comment(JsonObject c) {
		JsonObject r = c.deepCopy();
		JsonObject u = find("users", "Id", str(c, "CreateUserId"));
		r.addProperty("NickName", u != null ? str(u, "NickName") : str(c, "UserName"));
		r.addProperty("AccountNo", u != null ? str(u, "AccountNo") : "");
		r.addProperty("PortraitUrl", u != null ? str(u, "PortraitUrl") : "");
		r.addProperty("Gender", u != null ? num(u, "Gender") : 0);
		return r;
	}

	/** Topics the user commented on, one row per comment, newest first. */
	private List<JsonObject> myComments(String uid) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject c : newest(where(list("comments"), "CreateUserId", uid), "CreateTime")) {
			JsonObject t = find("topics", "Id", str(c, "ReferenceId"));
			if (t != null) {
				JsonObject row = topic(t, uid);
				row.add("UserComment", comment(c));
				r.add(row);
			}
		}
		return r;
	}

	/** Topics the user supported (type 1: praised or agreed) or opposed (type 0). */
	private List<JsonObject> rated(String uid, int type) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject t : newest(list("topics"), "UpdateTime")) {
			boolean hit = false;
			for (JsonObject a : where(where(list("advices"), "AppUserID", uid), "RelationID", str(t, "Id"))) {
				hit |= num(a, "Type") == type;
			}
			if (type == 1) {
				hit |= !where(where(list("praises"), "AppUserID", uid), "RelationID", str(t, "Id")).isEmpty();
			}
			if (hit) {
				r.add(topic(t, uid));
			}
		}
		return r;
	}

	/** Praise, collection (report) and advice: one per user and topic; again == null takes a repeat as done. */
	private JsonObject once(String key, Map<String, Object> q, String ok, String again) {
		String uid = str(q, "AppUserID");
		String id = str(q, "RelationID");
		if (find("users", "Id", uid) == null || find("topics", "Id", id) == null) {
			return obj("Code", 0, "Message", "");
		}
		if (!where(where(list(key), "AppUserID", uid), "RelationID", id).isEmpty()) {
			return again == null ? obj("Code", 1, "Message", ok) : obj("Code", 0, "Message", again);
		}
		add(key, obj("AppUserID", uid, "RelationID", id, "Type", num(str(q, "Type")), "CreateTime", now()));
		return obj("Code", 1, "Message", ok);
	}

	/** Feedback, corrections, answers: kept; refused when the required text is empty. */
	private JsonObject posted(String key, Map<String, Object> q, String required) {
		if (required != null && str(q, required).trim().isEmpty()) {
			return obj("Code", 0, "Message", "内容不能为空");
		}
		JsonObject row = new JsonObject();
		for (Map.Entry<String, Object> e : q.entrySet()) {
			if (e.getValue() instanceof String) {
				row.addProperty(e.getKey(), (String) e.getValue());
			}
		}
		row.addProperty("CreateTime", now());
		add(key, row);
		return obj("Code", 1, "Message", "提交成功");
	}

	private JsonObject user(String account, String password, String nick, int gender) {
		String t = now();
		return obj("Id", nextId("users"), "AccountNo", account, "Password", password, "NickName", nick, "Email",
				account.contains("@") ? account : "", "Gender", gender, "PortraitUrl", "", "Telphone",
				account.matches("1\\d{10}") ? account : "", "Address", "", "City", "", "Birthday", "", "IdentityCardNo", "",
				"CreateUserId", "", "CreateTime", t, "UpdateTime", t, "IsEnable", 1);
	}

	private static JsonObject userInfo(JsonObject u) {
		JsonObject r = u.deepCopy();
		r.remove("Password");
		r.remove("OpenID");
		return r;
	}

	// ------------------------------------------------------------------ outside APIs

	/** Baidu Nuomi open API: categories, cities, searchshops, shopinfo. */
	private JsonElement nuomi(String path, Map<String, Object> q) {
		JsonObject n = d.getAsJsonObject("nuomi");
		if (path.endsWith("/categories")) {
			return obj("errno", 0, "msg", "success", "categories", n.get("categories"));
		} else if (path.endsWith("/cities")) {
			return obj("errno", 0, "msg", "success", "cities", n.get("cities"));
		} else if (path.endsWith("/shopinfo")) {
			JsonObject shop = find(n.getAsJsonArray("shops"), "shop_id", str(q, "shop_id"));
			if (shop == null) {
				return obj("errno", 1003, "msg", "shop not found");
			}
			JsonObject r = shop.deepCopy();
			r.remove("deals");
			return obj("errno", 0, "msg", "success", "shop", r);
		} else if (path.endsWith("/searchshops")) {
			if (str(q, "city_id").isEmpty()) {
				return obj("errno", 1001, "msg", "city_id is required");
			}
			String[] loc = str(q, "location").split(",");
			List<String> subcats = java.util.Arrays.asList(str(q, "subcat_ids").split(","));
			String key = str(q, "keyword");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject s : where(toList(n.getAsJsonArray("shops")), "city_id", str(q, "city_id"))) {
				JsonObject r = s.deepCopy();
				r.remove("address");
				r.remove("phone");
				r.remove("city_id");
				r.addProperty("distance", loc.length == 2 ? distance(loc, s) : -1);
				r.addProperty("deal_num", s.getAsJsonArray("deals").size());
				r.addProperty("shop_url", "http://www.site.example/shop/" + str(s, "shop_id") + ".html");
				boolean keyHit = str(s, "shop_name").contains(key) || s.get("deals").toString().contains(key);
				boolean inRadius = str(q, "radius").isEmpty() || num(r, "distance") <= num(str(q, "radius"));
				if ((str(q, "subcat_ids").isEmpty() || subcats.contains(str(s, "subcat_id"))) && keyHit && inRadius) {
					l.add(r);
				}
			}
			final String sort = str(q, "sort");
			Collections.sort(l, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					if (sort.equals("5")) {
						return Double.compare(dbl(a, "distance"), dbl(b, "distance"));
					}
					return sort.equals("8") ? Double.compare(dbl(b, "score"), dbl(a, "score")) : 0;
				}
			});
			int size = str(q, "page_size").isEmpty() ? 10 : num(str(q, "page_size"));
			int pg = str(q, "page").isEmpty() ? 1 : num(str(q, "page"));
			return obj("errno", 0, "msg", "success", "data", obj("total", l.size(), "shops", page(l, size, pg)));
		}
		return obj("errno", 404, "msg", "no such API");
	}

	/** metres between "lon,lat" and a shop */
	private static int distance(String[] loc, JsonObject s) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(loc[1])), la2 = Math.toRadians(dbl(s, "latitude"));
			double dla = la2 - la1, dlo = Math.toRadians(dbl(s, "longitude") - Double.parseDouble(loc[0]));
			double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
			return (int) (12742000 * Math.asin(Math.sqrt(a)));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** etouch weather_mini: today's forecast first. */
	private JsonElement weather(String code) {
		JsonObject w = d.getAsJsonObject("weather");
		if (!w.has(code)) {
			return obj("desc", "invilad-citykey", "status", 1002);
		}
		JsonArray c = w.getAsJsonArray(code);
		String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		JsonArray forecast = new JsonArray();
		// Only two days are given, today and tomorrow, and both copy the city's one stored row
		// (city, high, low, type) with fixed wind text, where a live forecast changes from day to
		// day.
		for (int i = 0; i < 2; i++) {
			java.util.Calendar day = java.util.Calendar.getInstance();
			day.add(java.util.Calendar.DATE, i);
			forecast.add(obj("date", day.get(java.util.Calendar.DATE) + "日" + week[day.get(java.util.Calendar.DAY_OF_WEEK) - 1],
					"high", c.get(1).getAsString(), "low", c.get(2).getAsString(), "type", c.get(3).getAsString(),
					"fengxiang", "无持续风向", "fengli", "<![CDATA[<3级]]>"));
		}
		return obj("desc", "OK", "status", 1000, "data", obj("city", c.get(0).getAsString(), "wendu",
				c.get(1).getAsString().replaceAll("\\D", ""), "ganmao", "", "forecast", forecast));
	}

	// ------------------------------------------------------------------ files

	/** Images, audio, the APK, hand-map zips and web pages, on any host; Range requests honoured. */
	private void file(HttpExchange ex, String host, String path) throws Exception {
		String low = path.toLowerCase();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] b = uploads.get(path);
		String type = "image/jpeg";
		if (b != null) {
			// an uploaded portrait or picture, as sent
		} else if (low.matches(".*\\.(jpg|jpeg|png|gif|bmp)")) {
			// Every image path gets a generated 64x48 PNG of one colour, taken from the hash of
			// host plus path and cached, so a URL keeps its picture while the server runs. The OR
			// with 0x404040 keeps each channel at 0x40 or above. Names ending .jpg, .gif or .bmp
			// also get PNG bytes labelled image/jpeg, and a missing image never gives 404 as it
			// would on a real file host.
			b = cached(host + path, "image");
			type = low.endsWith(".png") ? "image/png" : type;
		} else if (low.matches(".*\\.(mp3|amr|wav)")) {
			// All audio paths, .amr and .wav included, get the same cached silent MPEG clip as
			// audio/mpeg, not the stored recording.
			b = cached("mp3", "mp3");
			type = "audio/mpeg";
		} else if (low.endsWith(".zip")) {
			b = cached(name, "zip");
			type = "application/zip";
		} else if (low.endsWith(".apk")) {
			// An .apk is a zip that holds only a text AndroidManifest.xml and no signature.
			// Android's installer needs a binary manifest and a signature, so the download
			// completes but never installs.
			b = cached(name, "apk");
			type = "application/vnd.android.package-archive";
		} else if (low.endsWith(".html") || low.endsWith(".htm") || low.endsWith("/") || !name.contains(".")) {
			b = page(host, path).getBytes("UTF-8");
			type = "text/html; charset=utf-8";
		} else {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		// Only a single byte range is read. "bytes=500-" gives byte 500 to the end, and
		// "bytes=-500" gives the last 500 bytes. A request for several ranges is not split into a
		// multipart/byteranges answer as HTTP servers do.
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			int from = r[0].isEmpty() ? Math.max(0, b.length - num(r[1])) : num(r[0]);
			int to = r[0].isEmpty() || r[1].isEmpty() ? b.length - 1 : Math.min(num(r[1]), b.length - 1);
			if (from >= b.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(b, from, part, 0, part.length);
			send(ex, 206, type, part);
			return;
		}
		send(ex, 200, type, b);
	}

	private byte[] cached(String key, String kind) throws Exception {
		byte[] b = files.get(kind + ":" + key);
		if (b == null) {
			if (kind.equals("image")) {
				b = png(64, 48, 0x404040 | (key.hashCode() & 0xbfbfbf));
			} else if (kind.equals("mp3")) {
				b = mp3();
			} else if (kind.equals("zip")) {
				// Each hand-map zip is generated from the hash of its file name, and its tiles are
				// PNG data under .jpg names. One name therefore always unpacks to the same
				// coloured squares, never to real map imagery.
				b = handMap(key.hashCode());
			} else {
				b = zip("AndroidManifest.xml", "<manifest package=\"android.tour\"/>".getBytes("UTF-8"));
			}
			files.put(kind + ":" + key, b);
		}
		return b;
	}

	/** A news page when the path names a news id (news/2001.html), else a plain page. */
	private String page(String host, String path) {
		JsonObject n = find("news", "Id", path.replaceAll(".*/|\\.html?$", ""));
		String title = n != null ? str(n, "Title") : host + path;
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ (n != null ? str(n, "Details") : "") + "</body></html>";
	}

	/** Hand-map package: tiles map_<zoom>_<row>x<col>.jpg for zoom 0..2 (2x2, 3x3, 5x5 tiles of 256 px). */
	private static byte[] handMap(int seed) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		int[] sizes = { 2, 3, 5 };
		for (int z = 0; z < sizes.length; z++) {
			for (int row = 0; row < sizes[z]; row++) {
				for (int col = 0; col < sizes[z]; col++) {
					zip.putNextEntry(new ZipEntry(String.format("map_%d_%02dx%02d.jpg", z, row, col)));
					zip.write(png(256, 256, (row + col) % 2 == 0 ? 0xd8e8c8 ^ (seed & 0x0f0f0f) : 0xc8d8e8));
					zip.closeEntry();
				}
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static byte[] zip(String entry, byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(content);
		zip.close();
		return bytes.toByteArray();
	}

	/** A solid RGB PNG. */
	static byte[] png(int w, int h, int rgb) throws Exception {
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (w * 3 + 1);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h4 = new DataOutputStream(ihdr);
		h4.writeInt(w);
		h4.writeInt(h);
		h4.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		DataOutputStream o = new DataOutputStream(out);
		o.writeInt(data.length);
		o.writeBytes(type);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}

	/** About one second of silence: 38 MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono. */
	static byte[] mp3() {
		byte[] b = new byte[417 * 38];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xff;
			b[i + 1] = (byte) 0xfb;
			b[i + 2] = (byte) 0x90;
			b[i + 3] = (byte) 0xc4;
		}
		return b;
	}

	// ------------------------------------------------------------------ HTTP and JSON plumbing

	/** Query and form parameters; a multipart file part comes as byte[]. */
	private static Map<String, Object> params(HttpExchange ex) throws Exception {
		Map<String, Object> q = new HashMap<String, Object>();
		form(q, ex.getRequestURI().getRawQuery());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body.toByteArray(), "ISO-8859-1");
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0 || !part.contains("name=\"")) {
					continue;
				}
				String head = part.substring(0, split);
				String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				byte[] value = part.substring(split + 4, part.length() - 2).getBytes("ISO-8859-1");
				q.put(name, head.contains("filename=") ? value : new String(value, "UTF-8"));
			}
		} else {
			form(q, text);
		}
		return q;
	}

	/** a=b&c=d, %-escaped or raw UTF-8 read as Latin-1 */
	private static void form(Map<String, Object> q, String s) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			kv = new String(kv.getBytes("ISO-8859-1"), "UTF-8");
			q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, kv.indexOf('=')), "UTF-8"),
					i < 0 ? "" : URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
		if (!head) {
			ex.getResponseBody().write(b);
		}
		ex.close();
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], String.valueOf(v));
			}
		}
		return o;
	}

	private List<JsonObject> list(String key) {
		if (!d.has(key)) {
			d.add(key, new JsonArray());
		}
		return toList(d.getAsJsonArray(key));
	}

	/** a live view: removing from it removes from the data */
	private static List<JsonObject> toList(final JsonArray a) {
		return new java.util.AbstractList<JsonObject>() {
			public JsonObject get(int i) {
				return a.get(i).getAsJsonObject();
			}

			public int size() {
				return a.size();
			}

			public JsonObject remove(int i) {
				return a.remove(i).getAsJsonObject();
			}
		};
	}

	private void add(String key, JsonObject row) {
		list(key);
		d.getAsJsonArray(key).add(row);
	}

	private static List<JsonObject> where(List<JsonObject> l, String field, String value) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			if (str(o, field).equals(value)) {
				r.add(o);
			}
		}
		return r;
	}

	private JsonObject find(String key, String field, String value) {
		List<JsonObject> l = where(list(key), field, value);
		return l.isEmpty() || value.isEmpty() ? null : l.get(0);
	}

	private static JsonObject find(JsonArray a, String field, String value) {
		List<JsonObject> l = where(toList(a), field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private String nextId(String key) {
		int max = 0;
		for (JsonObject o : list(key)) {
			max = Math.max(max, num(o, "Id"));
		}
		return String.valueOf(max + 1);
	}

	/** newest first by a time field, then by id */
	private static List<JsonObject> newest(List<JsonObject> l, final String field) {
		List<JsonObject> r = new ArrayList<JsonObject>(l);
		Collections.sort(r, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int c = time(str(b, field)).compareTo(time(str(a, field)));
				return c != 0 ? c : num(b, "Id") - num(a, "Id");
			}
		});
		return r;
	}

	/** page i (from 1) of n rows; n 0 gives no rows, except page(l, 0, 1) which gives all */
	private static JsonArray page(List<JsonObject> l, int n, int i) {
		JsonArray r = new JsonArray();
		int from = n == 0 ? 0 : (i - 1) * n;
		int to = n == 0 ? (i == 1 ? l.size() : 0) : Math.min(l.size(), i * n);
		for (int k = Math.max(0, from); k < to; k++) {
			r.add(l.get(k));
		}
		return r;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String str(Map<String, Object> q, String k) {
		Object v = q.get(k);
		return v instanceof String ? (String) v : "";
	}

	private static int num(JsonObject o, String k) {
		return num(str(o, k));
	}

	private static double dbl(JsonObject o, String k) {
		return str(o, k).isEmpty() ? 0 : Double.parseDouble(str(o, k));
	}

	/** the digits of "Page3", "colSize8", "count5"... */
	private static int num(String s) {
		String digits = s.replaceAll("[^0-9-]", "");
		try {
			return digits.isEmpty() ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
