/*
 * Stand-in for the app's backend (service.example, shop-api.example and api.example are one server
 * that can't be had here): a small working HTTP server with a seed of its own, reached through the
 * JVM's http.proxyHost/http.proxyPort for files (photos, the update) and https.proxyHost/https.proxyPort
 * for the API, which takes no plain-HTTP post. The https proxy answers CONNECT and carries the TLS
 * to an https side with the hosts' certificate, made by the build in target/backend.p12.
 * Every answer is {"Status":1|0|2,"Msg":..,"Data":..}: 1 ok,
 * 0 an error with Msg, 2 the member's AppPass is stale (logged in elsewhere).
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.Backend
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	public static final String LATEST_VERSION = "1.1";
	static final String HOST = "http://api.example";
	static final String APK = "jinshang-" + LATEST_VERSION + ".apk";
	private static boolean started;

	final Map<String, Map<String, Object>> members = new LinkedHashMap<>();
	final Map<String, List<Map<String, Object>>> services = new HashMap<>();
	final Map<String, Map<String, String>> favourites = new HashMap<>(); // member -> merchant -> time
	/** The SMS codes sent, by tel: the stand-in's SMS gateway, which the member's phone (or a test) reads. */
	public static final Map<String, String> codes = new ConcurrentHashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Random random = new Random();
	private int nextId = 1;

	public static void main(String[] args) throws IOException {
		String port = System.getProperty("http.proxyPort", "18080");
		System.out.println(start(Integer.parseInt(port)) ? "backend stand-in listening on 127.0.0.1:" + port
				+ ", https proxy on 127.0.0.1:" + tlsPort() : "port " + port + " or " + tlsPort() + " is taken");
	}

	/** Starts the stand-in once per JVM; a port already taken means it runs elsewhere on this machine. */
	public static synchronized boolean start(int port) throws IOException {
		if (started) {
			return false;
		}
		started = true;
		HttpServer server;
		ServerSocket proxy;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			proxy = new ServerSocket(tlsPort(), 50, InetAddress.getLoopbackAddress());
		} catch (BindException e) {
			return false;
		}
		HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		final Backend backend = new Backend();
		ThreadFactory daemons = r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		};
		for (HttpServer s : new HttpServer[] { server, tls }) {
			s.createContext("/", exchange -> {
				try {
					backend.handle(exchange);
				} catch (IOException e) {
					// the client went away, e.g. a paused download
				} catch (Exception e) {
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			});
			s.setExecutor(Executors.newFixedThreadPool(4, daemons));
			s.start();
		}
		daemons.newThread(() -> {
			while (true) {
				try {
					Socket client = proxy.accept();
					daemons.newThread(() -> tunnel(client, tls.getAddress().getPort(), daemons)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
		return true;
	}

	private static int tlsPort() {
		return Integer.getInteger("https.proxyPort", 18443);
	}

	/** The hosts' key and certificate, which the tests' JVM trusts as javax.net.ssl.trustStore. */
	private static SSLContext tlsContext() throws IOException {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "jinshang").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/backend.p12"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, pass);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** The https proxy: answers the client's CONNECT, then carries its TLS bytes to the https side and back. */
	private static void tunnel(Socket client, int tlsPort, ThreadFactory daemons) {
		try (Socket c = client; Socket side = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
			InputStream in = c.getInputStream();
			// the CONNECT request's head ends with an empty line
			int ends = 0;
			while (ends < 4) {
				int ch = in.read();
				if (ch < 0) {
					return;
				}
				ends = ch == '\r' || ch == '\n' ? ends + 1 : 0;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			Thread up = daemons.newThread(() -> copy(in, side));
			up.start();
			copy(side.getInputStream(), c);
			up.join();
		} catch (IOException | InterruptedException e) {
			// either end went away
		}
	}

	private static void copy(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either end went away
		}
	}

	Backend() {
		String[][] seed = {
				{ "13800000001", "老王汽车维修", "西湖区文三路12号", "汽车保养、补胎、换机油", "男" },
				{ "13800000002", "小李家政服务", "西湖区教工路88号", "保洁、保姆、月嫂", "女" },
				{ "13800000003", "张记开锁", "上城区解放路5号", "开锁、换锁芯、配钥匙", "男" },
				{ "13800000004", "美美美甲店", "拱墅区湖墅南路30号", "美甲、美睫、手部护理", "女" },
				{ "13800000005", "快修家电", "下城区体育场路66号", "空调、冰箱、洗衣机维修", "男" },
				{ "13800000006", "阿芳裁缝铺", "西湖区古荡新村3幢", "改衣、修补、定做旗袍", "女" },
				{ "13800000007", "顺风搬家", "江干区凯旋路100号", "搬家、搬运、拆装家具", "男" },
				{ "13800000008", "陈师傅水电", "上城区清泰街21号", "水管、电路维修安装", "男" },
				{ "13800000009", "花语鲜花店", "西湖区黄龙路7号", "鲜花、绿植、婚庆花艺", "女" },
				{ "13800000010", "宠爱宠物美容", "拱墅区莫干山路55号", "宠物洗澡、美容、寄养", "女" },
				{ "13800000011", "老赵修鞋配钥匙", "下城区武林路9号", "修鞋、擦鞋、配钥匙", "男" },
				{ "13800000012", "明亮眼镜店", "滨江区江南大道200号", "验光、配镜、隐形眼镜", "男" } };
		for (int i = 0; i < seed.length; i++) {
			Map<String, Object> m = newMember(seed[i][0], "123456", seed[i][1].substring(0, 2));
			m.put("ShangHu_Name", seed[i][1]);
			m.put("ShangHu_DiZhi", "杭州市" + seed[i][2]);
			m.put("ShangHu_ShuoMing", seed[i][3]);
			m.put("Sex", seed[i][4]);
			m.put("Province", "浙江");
			m.put("City", "杭州");
			// spread from the city centre outwards, about 600 m a step
			m.put("Lat", 30.2741 + 0.0054 * (i + 1) * Math.cos(i));
			m.put("Lng", 120.1551 + 0.0062 * (i + 1) * Math.sin(i));
			m.put("Photo", photo("m" + m.get("ID"), Color.getHSBColor(i / 12f, 0.5f, 0.9f)));
			List<Map<String, Object>> list = new ArrayList<>();
			for (int j = 0; j <= i % 3; j++) {
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("ID", m.get("ID") + "-" + j);
				StringBuilder photos = new StringBuilder();
				for (int k = 0; k <= j; k++) {
					photos.append(k == 0 ? "" : ",").append(photo("f" + f.get("ID") + "-" + k,
							Color.getHSBColor(i / 12f, 0.3f + 0.2f * k, 0.8f)));
				}
				f.put("Photos", photos.toString());
				f.put("ShuoMing", seed[i][1] + "优惠" + (j + 1) + "：" + seed[i][3].split("、")[0] + "八折");
				f.put("AddTime", "2026-11-" + (10 + i) + " 1" + j + ":00");
				list.add(f);
			}
			services.put((String) m.get("ID"), list);
		}
		byte[] apk = new byte[1024 * 1024];
		new Random(7).nextBytes(apk);
		files.put("/download/" + APK, apk);
	}

	private Map<String, Object> newMember(String tel, String pass, String name) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("ID", String.valueOf(nextId++));
		m.put("Tel", tel);
		m.put("Pass", pass);
		m.put("Name", name);
		m.put("Photo", "");
		m.put("Sex", "男");
		m.put("AppPass", UUID.randomUUID().toString());
		m.put("ShangHu_Name", "");
		m.put("ShangHu_RegTime", now());
		members.put((String) m.get("ID"), m);
		return m;
	}

	private String photo(String name, Color color) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.put("/photo/" + name + ".png", out.toByteArray());
		return HOST + "/photo/" + name + ".png";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("GET".equals(ex.getRequestMethod())) {
			serveFile(ex, files.get(path));
			return;
		}
		Map<String, String> p = new HashMap<>();
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] upload = parse(ex.getRequestHeaders().getFirst("Content-Type"), body, p);
		Object answer;
		try {
			if (!(ex instanceof HttpsExchange)) {
				throw new Answer(0, "请使用 HTTPS 连接");
			}
			answer = answer(path, p, upload);
		} catch (Answer a) {
			answer = a;
		}
		Map<String, Object> envelope = new LinkedHashMap<>();
		envelope.put("Status", answer instanceof Answer ? ((Answer) answer).status : 1);
		envelope.put("Msg", answer instanceof Answer ? ((Answer) answer).getMessage() : "");
		envelope.put("Data", answer instanceof Answer ? null : answer);
		byte[] out = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
	}

	private synchronized Object answer(String path, Map<String, String> p, byte[] upload) {
		String tel = p.getOrDefault("Tel", "");
		switch (path) {
		case "/app/Member/Reg": {
			if (byTel(tel) != null) {
				throw new Answer(0, "该手机号已注册");
			}
			Map<String, Object> m = newMember(tel, p.get("Pass"), p.get("Name"));
			m.put("IMEI", p.get("IMEI"));
			m.put("Lat", toDouble(p.get("Lat")));
			m.put("Lng", toDouble(p.get("Lng")));
			return own(m);
		}
		case "/app/Member/Login": {
			Map<String, Object> m = byTel(tel);
			if (m == null || !m.get("Pass").equals(p.get("Pass"))) {
				throw new Answer(0, "手机号或密码错误");
			}
			m.put("AppPass", UUID.randomUUID().toString());
			return own(m);
		}
		case "/app/Public/getMobileCode": {
			if ("找回密码".equals(p.get("Type")) && byTel(tel) == null) {
				throw new Answer(0, "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel, code);
			System.out.println("短信 " + tel + "：验证码 " + code);
			return Map.of();
		}
		case "/app/Member/ResetPass": {
			Map<String, Object> m = byTel(tel);
			if (m == null || !codes.containsKey(tel)) {
				throw new Answer(0, "请先获取验证码");
			}
			if (!codes.get(tel).equals(p.get("Code"))) {
				throw new Answer(0, "验证码不正确");
			}
			codes.remove(tel);
			m.put("Pass", p.get("Pass"));
			return Map.of();
		}
		case "/app/Member/HomeData": {
			if (!p.getOrDefault("MemberId", "").isEmpty()) {
				member(p);
			}
			String key = p.getOrDefault("key", "");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : members.values()) {
				String name = (String) m.get("ShangHu_Name");
				if (!name.isEmpty() && (name.contains(key) || String.valueOf(m.get("ShangHu_ShuoMing")).contains(key))) {
					list.add(merchant(m, p));
				}
			}
			list.sort(Comparator.comparingDouble(m -> (Double) m.get("km")));
			return page(list, p);
		}
		case "/app/YouHui/GetItemsList":
			if (!p.getOrDefault("MemberId", "").isEmpty()) {
				member(p);
			}
			return services.getOrDefault(p.get("JinShangID"), List.of());
		case "/app/Member/isShouCang":
			return Map.of("isShouCang", favouritesOf(member(p)).containsKey(p.get("JID")) ? 1 : 0);
		case "/app/Member/AddShouCang":
			if (!members.containsKey(p.get("JID"))) {
				throw new Answer(0, "商户不存在");
			}
			favouritesOf(member(p)).put(p.get("JID"), now());
			return Map.of();
		case "/app/Member/DelShouCang":
			favouritesOf(member(p)).remove(p.get("JID"));
			return Map.of();
		case "/app/Member/MyShouCang": {
			List<Map<String, Object>> list = new ArrayList<>();
			for (String jid : favouritesOf(member(p)).keySet()) {
				Map<String, Object> item = merchant(members.get(jid), p);
				List<Map<String, Object>> fuwu = services.getOrDefault(jid, List.of());
				if (!fuwu.isEmpty()) {
					Map<String, Object> newest = fuwu.get(fuwu.size() - 1);
					item.put("ShuoMing", newest.get("ShuoMing"));
					item.put("Photos", newest.get("Photos"));
					item.put("AddTime", newest.get("AddTime"));
				}
				list.add(0, item);
			}
			return page(list, p);
		}
		case "/app/Member/SaveInfo": {
			Map<String, Object> m = member(p);
			for (String k : new String[] { "Tel", "Name", "Sex", "Province", "City", "DiZhi", "ShangHu_Name",
					"ShangHu_DiZhi", "ShangHu_ShuoMing" }) {
				if (p.containsKey(k)) {
					m.put(k, p.get(k));
				}
			}
			return own(m);
		}
		case "/app/Member/SavePhoto": {
			Map<String, Object> m = member(p);
			if (upload == null || upload.length == 0) {
				throw new Answer(0, "请选择图片");
			}
			String name = "/photo/u" + m.get("ID") + "-" + UUID.randomUUID() + ".jpg";
			files.put(name, upload);
			m.put("Photo", HOST + name);
			return Map.of("Url", HOST + name);
		}
		case "/app/Public/CheckVersion":
			if (p.getOrDefault("Version", "").compareTo(LATEST_VERSION) >= 0) {
				return Map.of();
			}
			return Map.of("Version", LATEST_VERSION, "url", HOST + "/download/" + APK, "filename", APK,
					"fileSize", String.valueOf(files.get("/download/" + APK).length));
		default:
			throw new Answer(0, "未知接口 " + path);
		}
	}

	private Map<String, String> favouritesOf(Map<String, Object> member) {
		return favourites.computeIfAbsent((String) member.get("ID"), k -> new LinkedHashMap<>());
	}

	/** The member that MemberId names, when AppPass is its latest; else an error or the re-login answer. */
	private Map<String, Object> member(Map<String, String> p) {
		Map<String, Object> m = members.get(p.getOrDefault("MemberId", ""));
		if (m == null) {
			throw new Answer(0, "请先登录");
		}
		if (!m.get("AppPass").equals(p.get("AppPass"))) {
			throw new Answer(2, "账号已在其他设备登录");
		}
		return m;
	}

	private Map<String, Object> byTel(String tel) {
		for (Map<String, Object> m : members.values()) {
			if (m.get("Tel").equals(tel)) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, Object> own(Map<String, Object> m) {
		Map<String, Object> copy = new LinkedHashMap<>(m);
		copy.remove("Pass");
		return copy;
	}

	/** A merchant as others see it, with its distance from the asker's Lat/Lng. */
	private static Map<String, Object> merchant(Map<String, Object> m, Map<String, String> p) {
		Map<String, Object> copy = own(m);
		copy.remove("AppPass");
		copy.remove("IMEI");
		double km = distance(toDouble(p.get("Lat")), toDouble(p.get("Lng")), (Double) m.get("Lat"), (Double) m.get("Lng"));
		copy.put("km", km);
		copy.put("JuLi", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
		return copy;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
		int size = Math.max(1, (int) toDouble(p.getOrDefault("PageSize", "10")));
		int from = Math.max(0, ((int) toDouble(p.getOrDefault("PageNumber", "1")) - 1) * size);
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static void serveFile(HttpExchange ex, byte[] data) throws IOException {
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher r = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
		if (r.lookingAt()) {
			from = Integer.parseInt(r.group(1));
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		ex.sendResponseHeaders(from > 0 || range != null ? 206 : 200, data.length - from);
		// paced like a slow network (about 800 KB/s), so that a download can be paused on the way
		try (OutputStream out = ex.getResponseBody()) {
			for (int at = from; at < data.length; at += 8192) {
				out.write(data, at, Math.min(8192, data.length - at));
				out.flush();
				sleep(10);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Reads a form or multipart body into p; returns the uploaded file's bytes, if any. */
	private static byte[] parse(String type, byte[] body, Map<String, String> p) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		if (type == null || !type.startsWith("multipart/form-data")) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			return null;
		}
		byte[] upload = null;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : text.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find()) {
				continue;
			}
			String value = part.substring(split + 4, part.length() - 2);
			if (part.substring(0, split).contains("filename=")) {
				upload = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return upload;
	}

	static class Answer extends RuntimeException {
		final int status;

		Answer(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}
}
