// StandInServer: a stand-in for the GPS platform server at GPSAppService.BASE_URL (.../gps/) and for the
// Baidu web APIs (api.map.baidu.com weather and geocoder) that the app's screens call.
// It is NOT the real platform: a small in-memory fake written from the app's callers, for local runs and tests.
// Run from the repo root: java stubs/server/StandInServer.java <port> [dataFile]
// (dataFile defaults to stubs/server/standin-data.txt). main() starts the server on 127.0.0.1:<port> and returns.
// Point the app at BASE_URL=http://127.0.0.1:<port>/gps/ and set http.proxyHost=127.0.0.1 http.proxyPort=<port>
// so Baidu requests arrive here as proxy requests (Host api.map.baidu.com).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StandInServer {
	static final String TEXT = "text/plain; charset=UTF-8", JSON = "application/json; charset=UTF-8";
	static final Object LOCK = new Object();
	static final Map<String, String[]> accounts = new LinkedHashMap<>(); // username -> {password, team}
	// CarID -> car, ascending (numeric IDs: shorter first, then by text)
	static final Map<String, Car> cars = new TreeMap<>(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
	static final List<City> cities = new ArrayList<>();
	static final Map<String, String> sessions = new HashMap<>(); // JSESSIONID -> username
	static final Map<String, List<String>> respWaiting = new HashMap<>(); // username -> text replies
	static final Map<String, List<String>> mediaWaiting = new HashMap<>(); // username -> media reply objects (JSON)
	static final Map<String, Object[]> mediaFiles = new HashMap<>(); // file name -> {bytes, content type}
	static final List<String[]> suggestions = new ArrayList<>(), faultReports = new ArrayList<>(); // {username, bt, nr}
	static final SecureRandom RND = new SecureRandom();
	static int mediaSeq = 0;

	static class Car {
		String id, no, sim, module, team;
		boolean online;
		double lat, lng;
	}

	static class City {
		String name, pm25, weather, temp, date, washTitle, washZs;
		double lng, lat;
	}

	public static void main(String[] args) {
		int port;
		try {
			port = Integer.parseInt(args[0].trim());
		} catch (Exception e) {
			System.out.println("usage: java stubs/server/StandInServer.java <port> [dataFile]");
			return;
		}
		String data = args.length > 1 ? args[1] : "stubs/server/standin-data.txt";
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			System.out.println("StandInServer: port " + port + " is not free (" + e.getMessage() + "); not started");
			return;
		}
		try {
			load(data);
		} catch (Exception e) {
			server.stop(0);
			System.out.println("StandInServer: cannot read data file " + data + " (" + e + "); not started");
			return;
		}
		ExecutorService pool = Executors.newFixedThreadPool(4);
		server.setExecutor(pool);
		server.createContext("/", StandInServer::handle);
		server.start();
		System.out.println("StandInServer on http://127.0.0.1:" + port + "/gps/ (+ Baidu stand-in via proxy), data " + data);
	}

	static void load(String file) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		synchronized (LOCK) {
			accounts.clear(); cars.clear(); cities.clear();
			for (String line : lines) {
				line = line.replace("\uFEFF", "").trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
				if (f[0].equals("account") && f.length >= 4) {
					accounts.put(f[1], new String[] {f[2], f[3]});
				} else if (f[0].equals("car") && f.length >= 9) {
					Car c = new Car();
					c.id = f[1]; c.no = f[2]; c.sim = f[3]; c.module = f[4]; c.team = f[5];
					c.online = Boolean.parseBoolean(f[6]); c.lat = Double.parseDouble(f[7]); c.lng = Double.parseDouble(f[8]);
					cars.put(c.id, c);
				} else if (f[0].equals("city") && f.length >= 10) {
					City c = new City();
					c.name = f[1]; c.lng = Double.parseDouble(f[2]); c.lat = Double.parseDouble(f[3]); c.pm25 = f[4];
					c.weather = f[5]; c.temp = f[6]; c.date = f[7]; c.washTitle = f[8]; c.washZs = f[9];
					cities.add(c);
				} else {
					System.out.println("StandInServer: skipped data line: " + line);
				}
			}
		}
	}

	static void handle(HttpExchange ex) {
		try {
			URI u = ex.getRequestURI();
			String host = u.getHost();
			if (host == null) host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			String path = u.getPath() == null ? "" : u.getPath();
			Map<String, String> f = new HashMap<>();
			parseForm(u.getRawQuery(), f);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0 && (ct == null || !ct.toLowerCase().startsWith("multipart/")))
				parseForm(new String(body, StandardCharsets.UTF_8), f);
			if (host.equals("api.map.baidu.com")) baidu(ex, path, f);
			else if (path.startsWith("/gps/")) platform(ex, path.substring(5), f);
			else send(ex, 404, TEXT, "Not Found");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, TEXT, "Internal Error");
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception ignored) { // malformed escape: skip the pair
			}
		}
	}

	// ---- GPS platform (/gps/...) ----

	static void platform(HttpExchange ex, String p, Map<String, String> f) throws IOException {
		if (p.startsWith("media/")) {
			Object[] m;
			synchronized (LOCK) {
				m = mediaFiles.get(p.substring(6));
			}
			if (m == null) send(ex, 404, TEXT, "Not Found");
			else send(ex, 200, (String) m[1], (byte[]) m[0]);
			return;
		}
		String r;
		synchronized (LOCK) {
			String user = sessionUser(ex), team = user == null ? null : accounts.get(user)[1];
			Car car;
			switch (p) {
			case "login/loginm": {
				String name = arg(f, "username");
				String[] a = accounts.get(name);
				if (a != null && a[0].equals(f.get("pwdHashed"))) {
					byte[] b = new byte[16];
					RND.nextBytes(b);
					String sid = String.format("%032X", new java.math.BigInteger(1, b));
					sessions.put(sid, name);
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
					r = q("1");
				} else r = q("0");
				break;
			}
			case "login/changePwdm": {
				String[] a = user == null ? null : accounts.get(user);
				boolean ok = a != null && a[0].equals(f.get("pwdHashed")) && !arg(f, "code").isEmpty();
				if (ok) a[0] = f.get("code");
				r = q("{\"success\":" + ok + "}");
				break;
			}
			case "login/updUserm": {
				car = cars.get(arg(f, "carId"));
				String no = arg(f, "carName"), sim = arg(f, "simcardId"), module = arg(f, "moduleId");
				if (car == null || team == null || !car.team.equals(team) || no.isEmpty() || sim.isEmpty() || module.isEmpty()) r = q("0");
				else if (taken(car, true, no)) r = q("-2");
				else if (taken(car, false, sim)) r = q("-3");
				else {
					car.no = no; car.sim = sim; car.module = module;
					r = q("1");
				}
				break;
			}
			case "login/regCarm": {
				String no = arg(f, "carName"), sim = arg(f, "simcardId");
				if (no.isEmpty() || sim.isEmpty()) r = q("0");
				else if (taken(null, true, no)) r = q("-2");
				else if (taken(null, false, sim)) r = q("-3");
				else {
					long max = 1000;
					for (String id : cars.keySet()) {
						try {
							max = Math.max(max, Long.parseLong(id));
						} catch (NumberFormatException ignored) {
						}
					}
					Car c = new Car();
					c.id = String.valueOf(max + 1); c.no = no; c.sim = sim; c.module = arg(f, "moduleId"); c.team = arg(f, "teamName");
					cars.put(c.id, c);
					r = q("1");
				}
				break;
			}
			case "track/track/listMyCars.action": {
				if (team == null) {
					r = "-1";
					break;
				}
				StringJoiner j = new StringJoiner(",", "{\"myCars\":{", "}}");
				for (Car c : cars.values())
					if (c.team.equals(team))
						j.add(s(c.id) + ":{\"CarID\":" + s(c.id) + ",\"CarNO\":" + s(c.no) + ",\"online\":" + c.online + "}");
				r = q(j.toString());
				break;
			}
			case "track/track/trackCarOn.action": {
				car = cars.get(arg(f, "id"));
				if (car == null || team == null || !car.team.equals(team)) r = "-1";
				else r = q("[{\"CarID\":" + s(car.id) + ",\"CarNO\":" + s(car.no) + ",\"SimNO\":" + s(car.sim) + ",\"moduleId\":"
						+ s(car.module) + ",\"online\":" + car.online + ",\"lat\":" + car.lat + ",\"lng\":" + car.lng + "}]");
				break;
			}
			case "command/sendCmd": {
				car = cars.get(arg(f, "carId"));
				if (team == null) r = q("{\"res\":\"false\",\"desc\":\"未登录或会话已过期\"}");
				else if (car == null || !car.team.equals(team)) r = q("{\"res\":\"false\",\"desc\":\"车辆不存在或不属于当前用户\"}");
				else {
					terminalAnswers(user, car, arg(f, "commandName"));
					r = q("{\"res\":\"true\"}");
				}
				break;
			}
			case "command/getRecMsg": {
				List<String> rs = user == null ? null : respWaiting.remove(user), ms = user == null ? null : mediaWaiting.remove(user);
				if (rs == null && ms == null) {
					r = "-1";
					break;
				}
				StringJoiner jr = new StringJoiner(",", "[", "]"), jm = new StringJoiner(",", "[", "]");
				if (rs != null) rs.forEach(x -> jr.add(s(x)));
				if (ms != null) ms.forEach(jm::add);
				r = q("{\"res\":true,\"result\":{\"respCommands\":" + jr + ",\"mediaCommands\":" + jm + "}}");
				break;
			}
			case "sys/tjComadvice.action":
				suggestions.add(new String[] {user, arg(f, "bt"), arg(f, "nr")});
				r = q("1");
				break;
			case "sys/tjFaultrep.action":
				faultReports.add(new String[] {user, arg(f, "bt"), arg(f, "nr")});
				r = q("1");
				break;
			default:
				r = null;
			}
		}
		if (r == null) send(ex, 404, TEXT, "Not Found");
		else send(ex, 200, TEXT, r);
	}

	// The stand-in terminal executes every command at once and queues its reply for the sending account.
	static void terminalAnswers(String user, Car car, String cmd) throws IOException {
		if (cmd.equals("MDPZ") || cmd.equals("MDSP")) {
			boolean photo = cmd.equals("MDPZ");
			String file = (photo ? "photo" : "video") + (++mediaSeq) + (photo ? ".png" : ".mp4");
			byte[] bytes;
			if (photo) {
				BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(new Color(40, 120, 200));
				g.fillRect(0, 0, 64, 48);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				bytes = out.toByteArray();
			} else { // an MP4 "ftyp" box only: enough bytes to be served as a video
				bytes = new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
			}
			mediaFiles.put(file, new Object[] {bytes, photo ? "image/png" : "video/mp4"});
			mediaWaiting.computeIfAbsent(user, k -> new ArrayList<>()).add("{\"des\":" + s(car.no + (photo ? " 拍照完成" : " 录像完成"))
					+ ",\"status\":\"100\",\"url\":\"../media/" + file + "\"}");
		} else {
			respWaiting.computeIfAbsent(user, k -> new ArrayList<>()).add(car.no + " " + cmd + " 执行成功");
		}
	}

	static boolean taken(Car self, boolean plate, String v) {
		for (Car c : cars.values())
			if (c != self && (plate ? c.no : c.sim).equals(v)) return true;
		return false;
	}

	static String sessionUser(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
			for (String kv : h.split(";")) {
				kv = kv.trim();
				if (kv.startsWith("JSESSIONID=")) {
					String user = sessions.get(kv.substring(11).trim());
					if (user != null && accounts.containsKey(user)) return user;
				}
			}
		return null;
	}

	// ---- Baidu web APIs (Host api.map.baidu.com) ----

	static final Pattern COORD = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

	static void baidu(HttpExchange ex, String path, Map<String, String> f) throws IOException {
		String r;
		synchronized (LOCK) {
			if (path.equals("/telematics/v3/weather")) {
				// The reply holds one day in weather_data, with a fixed wind and empty picture
				// URLs, and no ak key is checked. Baidu's weather service rejects requests without
				// a valid ak and lists several days with picture links.
				String loc = arg(f, "location"), today = LocalDate.now().toString();
				Matcher m = COORD.matcher(loc);
				City c = m.matches() ? nearest(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))) : byName(loc);
				if (c == null) r = "{\"error\":-3,\"status\":\"No result available\",\"date\":\"" + today + "\"}";
				else r = "{\"error\":0,\"status\":\"success\",\"date\":\"" + today + "\",\"results\":[{\"currentCity\":" + s(c.name)
						+ ",\"pm25\":" + s(c.pm25) + ",\"index\":[{\"title\":\"穿衣\",\"zs\":" + s(dress(c.temp))
						+ ",\"tipt\":\"穿衣指数\",\"des\":\"请根据当日气温适当增减衣物。\"},{\"title\":" + s(c.washTitle) + ",\"zs\":" + s(c.washZs)
						+ ",\"tipt\":\"洗车指数\",\"des\":" + s(c.washZs + "洗车。") + "}],\"weather_data\":[{\"date\":" + s(c.date)
						+ ",\"dayPictureUrl\":\"\",\"nightPictureUrl\":\"\",\"weather\":" + s(c.weather) + ",\"wind\":\"北风3-4级\",\"temperature\":"
						+ s(c.temp) + "}]}]}";
			} else if (path.equals("/geocoder/v2/") || path.equals("/geocoder/v2")) {
				// Any address that contains a city name, or is contained in one, gets that city's
				// point with fixed precise, confidence and level values; Baidu's geocoder computes
				// these per address.
				City c = byName(arg(f, "address"));
				if (c == null) r = "{\"status\":1,\"msg\":\"Internal Service Error:无相关结果\",\"results\":[]}";
				else r = "{\"status\":0,\"result\":{\"location\":{\"lng\":" + c.lng + ",\"lat\":" + c.lat
						+ "},\"precise\":0,\"confidence\":20,\"level\":\"城市\"}}";
			} else r = null;
		}
		if (r == null) send(ex, 404, TEXT, "Not Found");
		else send(ex, 200, JSON, r);
	}

	static City nearest(double lng, double lat) {
		City best = null;
		double bd = Double.MAX_VALUE;
		for (City c : cities) {
			double d = (c.lng - lng) * (c.lng - lng) + (c.lat - lat) * (c.lat - lat);
			if (d < bd) {
				bd = d;
				best = c;
			}
		}
		return best;
	}

	// "北京", "北京市", "北京市北京市", "广东省广州市" all find their city; a trailing 市/省 is ignored.
	static City byName(String loc) {
		String n = stripSuffix(loc.trim());
		if (n.isEmpty()) return null;
		for (City c : cities) {
			String cn = stripSuffix(c.name);
			if (n.contains(cn) || cn.contains(n)) return c;
		}
		return null;
	}

	static String stripSuffix(String s) {
		while (s.endsWith("市") || s.endsWith("省")) s = s.substring(0, s.length() - 1);
		return s;
	}

	static String dress(String temp) {
		Matcher m = Pattern.compile("-?\\d+").matcher(temp);
		int t = m.find() ? Integer.parseInt(m.group()) : 15;
		return t <= 5 ? "寒冷" : t <= 15 ? "较冷" : t <= 25 ? "舒适" : "炎热";
	}

	// ---- helpers ----

	static String arg(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v.trim();
	}

	// A JSON string value. The client strips every backslash, so values never hold one:
	// backslashes are dropped, double quotes become single quotes, control characters spaces.
	static String s(String v) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : (v == null ? "" : v).toCharArray()) {
			if (ch == '\\') continue;
			b.append(ch == '"' ? '\'' : ch < 0x20 ? ' ' : ch);
		}
		return b.append('"').toString();
	}

	// A "quoted body": the text as a JSON string literal, inner quotes escaped as \".
	static String q(String inner) {
		return "\"" + inner.replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}
}
