/*
 * Stand-in for the app's HTTP backend, which can't be had here, and for the WeChat OAuth calls the
 * app makes itself. It serves every host of stubs/hosts on 127.0.0.1:80 and :443, finding the
 * endpoint by the path from "interfaces/" on. Requests carry their parameters as JSON in the form
 * field dbParams; replies are {"error": ..., "result": ...}. The data is held in memory, seeded from
 * stubs/server/data.json; the images that data names (ads, the QQ avatar) are the files under
 * stubs/server/files, served at their paths there. The SMS gateway writes the messages it would send
 * to the log.
 * Start it alone with stubs/server/run, or in-process with StubServer.start().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {

	/** A refusal: the reply is {"error": message, "result": "false"}. */
	static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	interface Endpoint {
		/** The result (a String as is, anything else as its JSON), or a whole Http.Reply. */
		Object call(JsonObject params, Http.Request request) throws Exception;
	}

	/** The login kinds by codeType: 1 hospital account, 2 phone, 3 QQ, 4 WeChat. */
	private static final String[] KIND = { null, "loginName", "phonePwd", "qqOpenid", "wxOpenid" };

	private static StubServer server;
	private static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private static final Map<String, Boolean> overTls = new ConcurrentHashMap<String, Boolean>();

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	final JsonObject data;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> wxTokens = new HashMap<String, String>();

	/** Starts the server once per JVM and returns it. */
	public static synchronized StubServer start() throws Exception {
		if (server == null) {
			File hostsFile = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
			String trustStore = System.getProperty("javax.net.ssl.trustStore", "target/stub-server/truststore.jks");
			List<String> hosts = new ArrayList<String>();
			for (String line : Files.readAllLines(hostsFile.toPath())) {
				String[] names = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < names.length; i++) {
					hosts.add(names[i]);
				}
			}
			StubServer s = new StubServer(new File("stubs/server/data.json"));
			Http.serve(Http.bind(new ServerSocket(), 80), s::handle);
			Http.serve(Http.bind(Http.tls(new File(trustStore).getAbsoluteFile().getParentFile(), hostsFile, hosts)
					.getServerSocketFactory().createServerSocket(), 443), s::handle);
			server = s;
		}
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[stub-server] listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** Whether the last request to the endpoint {@code path} (from "interfaces/" on) came over TLS. */
	public static boolean overTls(String path) {
		return overTls.getOrDefault(path, false);
	}

	/** The last SMS code sent to {@code phone}, or null. */
	public static String lastSms(String phone) {
		return smsCodes.get(phone);
	}

	private StubServer(File dataFile) throws Exception {
		try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		Path served = dataFile.toPath().resolveSibling("files");
		try (Stream<Path> found = Files.walk(served)) {
			for (Path file : found.filter(Files::isRegularFile).collect(Collectors.toList())) {
				files.put(served.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
			}
		}
		on("patients/login.action", this::login);
		on("patients/item.action", this::item);
		on("patients/update.action", this::update);
		on("patients/register.action", this::register);
		on("patients/regAppPhoneUserInfo.action", this::regAppPhoneUserInfo);
		on("patients/fingBPhone.action", this::fingBPhone);
		on("patients/bindingPhone.action", this::bindingPhone);
		on("patients/regPhoneCode.action", (p, r) -> checkCode(s(p, "phone"), s(p, "verifyCode")));
		on("patients/findPa55w0rd.action", this::findPassword);
		on("patients/checkPa55w0rd.action", this::checkPassword);
		on("patients/resetPa55w0rd.action", (p, r) -> setPassword(user(n(p, "id")), s(p, "newPa55w0rd")));
		on("hospitals/list.action", (p, r) -> data.get("hospitals"));
		on("departments/list.action", (p, r) -> list("departments", "hospitalId", n(p, "id")));
		on("hospital/rotaryDept/getDepId.action", this::getDepId);
		on("SMSGateway/send.action", this::sendSms);
		on("checkUpdate.action", this::checkUpdate);
		on("feedback/send.action", this::feedback);
		on("fileUpload/save.action", this::upload);
		on("sns/oauth2/access_token", this::wxAccessToken);
		on("sns/userinfo", this::wxUserInfo);
		ContentApi.register(this);
		LearningApi.register(this);
	}

	void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Finds the endpoint by the path from "interfaces/" on; else serves an uploaded or a stubs/server/files file. */
	private synchronized Http.Reply handle(Http.Request request) throws Exception {
		int at = request.path.indexOf("interfaces/");
		String path = request.path.substring(at < 0 ? 0 : at + 11).replaceAll("^/+", "");
		Endpoint endpoint = endpoints.get(path);
		overTls.put(path, request.secure);
		if (endpoint == null) {
			byte[] file = files.get(path);
			return file == null ? new Http.Reply(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8))
					: new Http.Reply(200, Objects.toString(URLConnection.guessContentTypeFromName(path), "application/octet-stream"), file);
		}
		String params = request.form().get("dbParams");
		JsonObject p = params == null || params.isEmpty() ? new JsonObject() : JsonParser.parseString(params).getAsJsonObject();
		JsonObject reply = new JsonObject();
		try {
			Object result = endpoint.call(p, request);
			if (result instanceof Http.Reply) {
				return (Http.Reply) result;
			}
			reply.addProperty("error", "");
			reply.addProperty("result", result instanceof String ? (String) result : gson.toJson(result));
		} catch (Refused e) {
			reply.addProperty("error", e.getMessage());
			reply.addProperty("result", "false");
		}
		return new Http.Reply(200, reply.toString());
	}

	// ---- account ----

	private Object login(JsonObject p, Http.Request r) throws Refused {
		String type = s(p, "codeType"), bphone = s(p, "bphone");
		JsonObject u = account(type, s(p, "userId"), n(p, "hospitalId"));
		if ("1".equals(type) || "2".equals(type)) {
			if (u == null || !Objects.equals(s(p, "userPwd"), s(u, "1".equals(type) ? "pwd" : "phonePwd"))) {
				throw new Refused("用户名或密码错误");
			}
			if (empty(s(u, "bphone"))) {
				throw new Refused("未绑定手机号！");
			}
		} else if (u == null) {
			if (empty(bphone)) {
				throw new Refused("未绑定手机号！");
			}
			u = byPhone(bphone);
			if (u == null) {
				u = newUser(bphone, s(p, "userName"));
				u.addProperty("photo", s(p, "photo"));
			}
			u.addProperty(KIND[Integer.parseInt(type)], s(p, "userId"));
		}
		JsonObject result = new JsonObject();
		result.add("id", u.get("id"));
		result.add("mobile", u.get("mobile"));
		result.add("bphone", u.get("bphone"));
		return result;
	}

	Object item(JsonObject p, Http.Request r) throws Refused {
		JsonObject u = user(n(p, "id")).deepCopy();
		for (String secret : new String[] { "pwd", "phonePwd", "qqOpenid", "wxOpenid", "depIds" }) {
			u.remove(secret);
		}
		JsonObject hospital = find("hospitals", "id", n(u, "hospitalId"));
		if (!u.has("hospitalName") && hospital != null) {
			u.add("hospitalName", hospital.get("name"));
		}
		long id = n(u, "id");
		JsonObject voip = new JsonObject();
		voip.addProperty("voipAccount", String.format("860993%08d", id));
		voip.addProperty("voipPwd", "voip" + id);
		voip.addProperty("subAccountSid", "sub" + id);
		voip.addProperty("subToken", "token" + id);
		u.addProperty("couldMessageId", voip.toString());
		return u;
	}

	private Object update(JsonObject p, Http.Request r) throws Refused {
		JsonObject u = user(n(p, "id"));
		for (String key : new String[] { "mobile", "name", "sex", "hospitalName", "hospitalDepartmentName", "titleid",
				"licensenum", "identifynum", "majorskill", "description" }) {
			if (s(p, key) != null) {
				u.addProperty(key, s(p, key));
			}
		}
		String head = s(p, "headImgBase64");
		if (!empty(head)) {
			if (!files.containsKey(head)) {
				// a photo from the camera comes as Base64 image data, an uploaded one as its path
				String path = "upload/" + (files.size() + 1) + ".jpg";
				files.put(path, Base64.getMimeDecoder().decode(head));
				head = path;
			}
			u.addProperty("headImgBase64", head);
			u.addProperty("photo", head);
		}
		return "true";
	}

	/** Registers a hospital account; the mobile verified by SMS becomes its bound phone. */
	private Object register(JsonObject p, Http.Request r) throws Refused {
		String mobile = s(p, "mobile"), workNum = s(p, "hospital_work_num");
		long hospitalId = n(p, "hospital_id");
		checkCode(mobile, s(p, "code"));
		JsonObject u = byPhone(mobile);
		if (u != null && u.has("loginName")) {
			throw new Refused("该手机号已注册");
		}
		if (empty(workNum) || account("1", workNum, hospitalId) != null) {
			throw new Refused("该工号已注册");
		}
		if (u == null) {
			u = newUser(mobile, s(p, "user_name"));
		} else if (s(p, "user_name") != null) {
			u.addProperty("name", s(p, "user_name"));
		}
		u.addProperty("userType", n(p, "type"));
		u.addProperty("loginName", workNum);
		u.addProperty("pwd", s(p, "pa55w0rd"));
		u.addProperty("hospitalId", hospitalId);
		JsonArray deps = new JsonArray();
		JsonObject dep = find("departments", "id", n(p, "dep_id"));
		if (dep != null) {
			deps.add(dep.get("id"));
			u.add("hospitalDepartmentName", dep.get("departmentName"));
		}
		u.add("depIds", deps);
		return "true";
	}

	/** Registers a phone account (or adds one to the person who holds the phone). */
	private Object regAppPhoneUserInfo(JsonObject p, Http.Request r) throws Refused {
		String phone = s(p, "userId");
		checkCode(phone, s(p, "verifyCode"));
		JsonObject u = byPhone(phone);
		if (u != null && u.has("phonePwd")) {
			throw new Refused("该手机号已注册");
		}
		(u == null ? newUser(phone, phone) : u).addProperty("phonePwd", s(p, "userPwd"));
		return "true";
	}

	/** Which kinds of account the phone is bound to, each "true" or "false". */
	private Object fingBPhone(JsonObject p, Http.Request r) {
		JsonObject u = byPhone(s(p, "bphone")), result = new JsonObject();
		String[] names = { null, "userPhone", "phone", "qqPhone", "wechatPhone" };
		for (int i = 1; i < KIND.length; i++) {
			result.addProperty(names[i], String.valueOf(u != null && u.has(KIND[i])));
		}
		return result;
	}

	/**
	 * Binds the phone to the account of codetype and userId. Where another person held the phone,
	 * the phone and the phone, QQ and WeChat sign-ins this account lacks move over to it. Without a
	 * userId (before a first QQ or WeChat sign-in) only the code is checked: that sign-in binds it.
	 */
	private Object bindingPhone(JsonObject p, Http.Request r) throws Refused {
		String type = s(p, "codetype"), bphone = s(p, "bphone");
		checkCode(bphone, s(p, "verifyCode"));
		if (s(p, "userId") == null) {
			return "true";
		}
		JsonObject u = account(type, s(p, "userId"), n(p, "hospitalId")), old = byPhone(bphone);
		if (u == null) {
			throw new Refused("帐号不存在");
		}
		if (old != null && old != u) {
			if (old.has(KIND[Integer.parseInt(type)])) {
				throw new Refused("该手机号已绑定其它帐号");
			}
			for (int i = 2; i < KIND.length; i++) {
				if (old.has(KIND[i]) && !u.has(KIND[i])) {
					u.add(KIND[i], old.remove(KIND[i]));
				}
			}
			old.addProperty("bphone", "");
		}
		u.addProperty("bphone", bphone);
		if (empty(s(u, "mobile"))) {
			u.addProperty("mobile", bphone);
		}
		return "true";
	}

	private Object findPassword(JsonObject p, Http.Request r) throws Refused {
		checkCode(s(p, "mobile"), s(p, "code"));
		JsonObject u = byPhone(s(p, "mobile"));
		if (u == null) {
			throw new Refused("该手机号未注册");
		}
		return setPassword(u, s(p, "pa55w0rd"));
	}

	private Object checkPassword(JsonObject p, Http.Request r) throws Refused {
		JsonObject u = user(n(p, "userId"));
		String password = s(p, "pa55w0rd");
		if (password == null || !password.equals(s(u, "pwd")) && !password.equals(s(u, "phonePwd"))) {
			throw new Refused("原密码错误");
		}
		return "true";
	}

	/** Sets the password of the person's hospital account and of the phone account, where each is. */
	private String setPassword(JsonObject u, String password) {
		if (u.has("phonePwd")) {
			u.addProperty("phonePwd", password);
		}
		if (u.has("loginName") || !u.has("phonePwd")) {
			u.addProperty("pwd", password);
		}
		return "true";
	}

	private Object getDepId(JsonObject p, Http.Request r) throws Refused {
		JsonObject u = user(n(p, "userId")), result = new JsonObject();
		JsonArray deps = new JsonArray();
		if (u.has("depIds")) {
			for (JsonElement id : u.getAsJsonArray("depIds")) {
				JsonObject dep = new JsonObject();
				dep.add("depId", id);
				dep.add("depName", find("departments", "id", id.getAsLong()).get("departmentName"));
				deps.add(dep);
			}
		}
		result.add("userType", u.get("userType"));
		result.add("depList", deps);
		return result;
	}

	// ---- SMS gateway, update, feedback, upload ----

	private Object sendSms(JsonObject p, Http.Request r) {
		String phone = s(p, "phoneNum"), code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[stub-server] SMS to " + phone + ": 您的验证码是" + code + "，请勿泄露。");
		return "true";
	}

	private Object checkCode(String phone, String code) throws Refused {
		if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
			throw new Refused("验证码错误");
		}
		return "true";
	}

	private Object checkUpdate(JsonObject p, Http.Request r) {
		JsonObject latest = data.getAsJsonObject("versions").getAsJsonObject(String.valueOf(s(p, "type")));
		if (latest == null || n(p, "versionCode") >= n(latest, "versionCode")) {
			return "false";
		}
		JsonObject result = new JsonObject();
		result.add("ysUrl", latest.get("ysUrl"));
		return result;
	}

	private Object feedback(JsonObject p, Http.Request r) {
		p.addProperty("time", System.currentTimeMillis());
		data.getAsJsonArray("feedback").add(p);
		return "true";
	}

	/** Stores the multipart field "file" and returns the path it is served at. */
	private Object upload(JsonObject p, Http.Request r) throws Refused {
		String[] name = new String[1];
		byte[] file = r.part("file", name);
		if (file == null) {
			throw new Refused("没有文件");
		}
		int dot = name[0].lastIndexOf('.');
		String path = "upload/" + (files.size() + 1) + (dot < 0 ? "" : name[0].substring(dot));
		files.put(path, file);
		return path;
	}

	// ---- WeChat OAuth (the WeChat user signed in on the device is data.wechat) ----

	private Object wxAccessToken(JsonObject p, Http.Request r) {
		JsonObject result = new JsonObject();
		if (empty(r.form().get("code"))) {
			result.addProperty("errcode", 40029);
			result.addProperty("errmsg", "invalid code");
		} else {
			String token = "wx-token-" + Long.toHexString(random.nextLong());
			String openid = data.getAsJsonObject("wechat").get("openid").getAsString();
			wxTokens.put(token, openid);
			result.addProperty("access_token", token);
			result.addProperty("expires_in", 7200);
			result.addProperty("refresh_token", "wx-refresh-" + Long.toHexString(random.nextLong()));
			result.addProperty("openid", openid);
			result.addProperty("scope", "snsapi_userinfo");
		}
		return new Http.Reply(200, result.toString());
	}

	private Object wxUserInfo(JsonObject p, Http.Request r) {
		Map<String, String> q = r.form();
		JsonObject wechat = data.getAsJsonObject("wechat"), result = new JsonObject();
		if (!wechat.get("openid").getAsString().equals(wxTokens.get(q.get("access_token")))) {
			result.addProperty("errcode", 40001);
			result.addProperty("errmsg", "invalid credential, access_token is invalid");
		} else {
			result = wechat;
		}
		return new Http.Reply(200, result.toString());
	}

	// ---- data ----

	private JsonArray users() {
		return data.getAsJsonArray("users");
	}

	JsonObject user(long id) throws Refused {
		JsonObject u = find("users", "id", id);
		if (u == null) {
			throw new Refused("用户不存在");
		}
		return u;
	}

	/** The person whose bound phone is {@code phone}. */
	private JsonObject byPhone(String phone) {
		for (JsonElement e : users()) {
			if (!empty(phone) && phone.equals(s(e.getAsJsonObject(), "bphone"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The person with the sign-in of codeType and userId: a hospital account by login name or
	 * mobile in the hospital, a phone account by its phone, QQ and WeChat by openid.
	 */
	private JsonObject account(String codeType, String userId, long hospitalId) {
		int type = codeType == null ? 0 : Integer.parseInt(codeType);
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			if (type < 1 || type >= KIND.length || !u.has(KIND[type]) || userId == null) {
				continue;
			}
			boolean match = type == 1 ? (userId.equals(s(u, "loginName")) || userId.equals(s(u, "mobile")))
					&& n(u, "hospitalId") == hospitalId
					: userId.equals(s(u, type == 2 ? "bphone" : KIND[type]));
			if (match) {
				return u;
			}
		}
		return null;
	}

	private JsonObject newUser(String phone, String name) {
		long id = 0;
		for (JsonElement e : users()) {
			id = Math.max(id, n(e.getAsJsonObject(), "id"));
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", id + 1);
		u.addProperty("userType", 4);
		u.addProperty("name", empty(name) ? phone : name);
		u.addProperty("mobile", phone);
		u.addProperty("bphone", phone);
		users().add(u);
		return u;
	}

	/** The first item of data[table] whose key is {@code value}. */
	JsonObject find(String table, String key, long value) {
		for (JsonElement e : data.getAsJsonArray(table)) {
			if (n(e.getAsJsonObject(), key) == value) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items of data[table] whose key is {@code value}. */
	private JsonArray list(String table, String key, long value) {
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray(table)) {
			if (n(e.getAsJsonObject(), key) == value) {
				items.add(e);
			}
		}
		return items;
	}

	/** The field as a string, null where it is missing or null. */
	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The field as a whole number, 0 where it is missing or empty. */
	static long n(JsonObject o, String key) {
		String s = s(o, key);
		return empty(s) ? 0 : new BigDecimal(s).longValue();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
