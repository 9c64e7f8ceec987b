/*
 * Stand-in for the app's HTTP backend (see StubServer): the content, chat-group and meal and
 * rotation endpoints. News, notices, the doctors' duty rotas, health cabins and their education
 * feed, ads, contacts and teams, group photos, the canteen's menus, orders and addresses, and the
 * trainees' rotations with their reports and attendance, all held in StubServer's data.
 */
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.n;
import static stubserver.StubServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

class ContentApi {

	private static final long DAY = 24 * 3600 * 1000L;

	private final StubServer server;
	private final JsonObject data;

	private ContentApi(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	static void register(StubServer server) {
		ContentApi a = new ContentApi(server);
		server.on("doclient/doclientNews/list.action", a::newsList);
		server.on("doclient/doclientNews/item.action", (p, r) -> a.get("news", "newsId", n(p, "newsId"), "资讯不存在"));
		server.on("doclient/doclientOffice/list.action", a::officeList);
		server.on("doclient/doclientOffice/item.action", a::officeItem);
		server.on("doclient/doclientOffice/save.action", a::officeSave);
		server.on("doclient/doclientOffice/romve.action", (p, r) -> a.remove("offices", "officeId", n(p, "officeId")));
		server.on("doclient/healthEducation/educationList.action", a::educationList);
		server.on("sysSet/getLbImgsPage.action", (p, r) -> "[" + String.join(";", a.strings(a.data.getAsJsonArray("ads"))) + "]");
		server.on("hospitals/scheduleWork/doctor/item.action", a::schedule);
		server.on("hutEducation/item.action", (p, r) -> a.get("cabins", "heId", n(p, "heId"), "小屋不存在"));
		server.on("hutEducation/update.action", a::cabinUpdate);
		server.on("doctors/list.action", a::doctors);
		server.on("hospital/group/queryGroup.action", a::queryGroup);
		server.on("hospital/group/updateGroup.action", a::updateGroup);
		server.on("hospital/group/deleteGroup.action", (p, r) -> a.removeGroup(s(p, "groupId")));
		server.on("food/canGuan/item.action", (p, r) -> a.get("canteens", "cgId", n(p, "cgId"), "餐馆不存在"));
		server.on("food/canGuanFood/list.action", a::foodList);
		server.on("food/dingDan/save.action", a::orderSave);
		server.on("food/dingDan/myDingDan.action", (p, r) -> a.view(a.rows("orders", o -> n(o, "userId") == n(p, "userId")),
				Comparator.comparingLong(o -> n(o, "fpCreateTime")), a::order));
		server.on("food/dingDan/item.action", (p, r) -> a.order(a.myOrder(p)));
		server.on("food/dingDan/cancleDingDan.action", (p, r) -> a.moveOrder(p, 60, "订单已被处理，不能取消", 10));
		server.on("food/dingDan/finishDingDan.action", (p, r) -> a.moveOrder(p, 50, "订单还未配送", 30, 40));
		server.on("food/address/list.action", (p, r) -> a.view(a.rows("addresses", o -> n(o, "userId") == n(p, "userId")), null, o -> o));
		server.on("food/address/save.action", a::addressSave);
		server.on("food/address/remove.action", a::addressRemove);
		server.on("hospital/rotaryDept/rotaryInfoListById.action", (p, r) -> a.view(a.rows("rotations", o -> n(o, "userId") == n(p, "userId")),
				Comparator.comparingLong(o -> n(o, "depOrder")), o -> copy(o, "years", "reportTime")));
		server.on("hospital/rotaryDept/rotaryInfoAllList.action", a::rotaryInfoAllList);
		server.on("hospital/report/list.action", a::reportList);
		server.on("hospital/report/doReport.action", a::doReport);
		server.on("hospital/attendance/doAttendance.action", a::doAttendance);
	}

	// ---- news, notices, health education, ads ----

	private Object newsList(JsonObject p, Http.Request r) {
		return view(rows("news", o -> n(o, "newsType") == n(p, "type") && ofHospital(o, p)), newest("newsDate"), p,
				o -> copy(o, "newsContent", "newsType", "hospitalId"));
	}

	/** Notices (type 1), hospital announcements (2) and medicine broadcasts (3), isRead for the user. */
	private Object officeList(JsonObject p, Http.Request r) {
		String userId = s(p, "userId");
		return view(rows("offices", o -> n(o, "officeType") == n(p, "type") && ofHospital(o, p)), newest("officeDate"), p, o -> {
			JsonObject v = copy(o, "officeContent", "officeIconUrl", "readers", "hospitalId", "userId");
			v.addProperty("isRead", userId != null && strings(o.getAsJsonArray("readers")).contains(userId) ? 1 : 0);
			return v;
		});
	}

	private Object officeItem(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject o = get("offices", "officeId", n(p, "officeId"), "通知不存在");
		if (s(p, "userId") != null && !strings(o.getAsJsonArray("readers")).contains(s(p, "userId"))) {
			o.getAsJsonArray("readers").add(s(p, "userId"));
		}
		return copy(o, "readers", "hospitalId", "userId");
	}

	private Object officeSave(JsonObject p, Http.Request r) throws StubServer.Refused {
		if (empty(s(p, "officeTitle"))) {
			throw new StubServer.Refused("请输入标题");
		}
		JsonObject o = new JsonObject();
		o.addProperty("officeId", nextId("offices", "officeId"));
		o.addProperty("officeType", s(p, "type"));
		for (String key : new String[] { "hospitalId", "userId", "officeTitle", "officeSource", "officeAuthor", "officeContent", "officeIconUrl" }) {
			o.add(key, p.get(key));
		}
		o.addProperty("officeDate", System.currentTimeMillis());
		o.add("readers", new JsonArray());
		data.getAsJsonArray("offices").add(o);
		return "true";
	}

	/** The cabin's feed of one kind: 4 replies, 5 comments, 6 knowledge, 7 requests. */
	private Object educationList(JsonObject p, Http.Request r) {
		return view(rows("education", o -> n(o, "heId") == n(p, "heId") && n(o, "officeType") == n(p, "type")),
				newest("officeDate"), p, o -> copy(o, "heId"));
	}

	// ---- duty rota, health cabin, contacts and teams ----

	/** The month of the user's rota: the cycle of duties repeats day by day from its first day. */
	private Object schedule(JsonObject p, Http.Request r) {
		JsonObject rota = find("rotas", "userId", n(p, "userId"));
		int year = (int) n(p, "year"), month = (int) n(p, "month");
		LocalDate day = LocalDate.of(year, month, 1), begin = rota == null ? null : LocalDate.parse(s(rota, "begin"));
		if (rota == null || day.plusMonths(1).isBefore(begin.plusDays(1))) {
			return "false";
		}
		List<String> cycle = strings(rota.getAsJsonArray("cycle"));
		JsonObject result = new JsonObject();
		result.addProperty("arrUserId", n(p, "userId"));
		result.addProperty("arrYear", year);
		result.addProperty("arrMonth", month);
		for (; day.getMonthValue() == month; day = day.plusDays(1)) {
			long k = ChronoUnit.DAYS.between(begin, day);
			result.addProperty("arrDay" + day.getDayOfMonth(), k < 0 ? "" : cycle.get((int) (k % cycle.size())));
		}
		return result;
	}

	private Object cabinUpdate(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject cabin = get("cabins", "heId", n(p, "heId"), "小屋不存在");
		if (n(cabin, "accId") != n(p, "userId")) {
			throw new StubServer.Refused("只有屋主可以修改小屋信息");
		}
		for (String key : new String[] { "heAddress", "heIntroduce", "hePhone" }) {
			if (s(p, key) != null) {
				cabin.addProperty(key, s(p, key));
			}
		}
		return "true";
	}

	/** The members of the health cabin heId, else the doctors of the hospital hos_id, with their IM accounts. */
	private Object doctors(JsonObject p, Http.Request r) throws Exception {
		long heId = n(p, "heId"), hospitalId = n(p, "hos_id");
		JsonArray result = new JsonArray();
		for (JsonObject u : rows("users", u -> heId > 0 ? n(u, "heId") == heId : hospitalId > 0 && n(u, "hospitalId") == hospitalId)) {
			JsonObject q = new JsonObject();
			q.add("id", u.get("id"));
			JsonObject c = (JsonObject) server.item(q, r);
			c.add("appUserId", u.get("id"));
			for (JsonObject dep : rows("departments", d -> n(d, "hospitalId") == n(u, "hospitalId")
					&& s(d, "departmentName").equals(s(u, "hospitalDepartmentName")))) {
				c.add("hospitalDepartmentId", dep.get("id"));
			}
			result.add(c);
		}
		return result;
	}

	// ---- chat groups (their photos) ----

	private Object queryGroup(JsonObject p, Http.Request r) {
		List<String> ids = p.has("groupId") ? strings(p.getAsJsonArray("groupId")) : new ArrayList<String>();
		return view(rows("groups", g -> ids.contains(s(g, "groupId"))), null, g -> g);
	}

	private Object updateGroup(JsonObject p, Http.Request r) {
		removeGroup(s(p, "groupId"));
		JsonObject g = new JsonObject();
		g.addProperty("groupId", s(p, "groupId"));
		g.addProperty("photoUrl", s(p, "photoUrl"));
		data.getAsJsonArray("groups").add(g);
		return "true";
	}

	private Object removeGroup(String groupId) {
		data.getAsJsonArray("groups").asList().removeIf(g -> String.valueOf(groupId).equals(s(g.getAsJsonObject(), "groupId")));
		return "true";
	}

	// ---- meals: menus, orders, addresses (money in tenths of a yuan) ----

	/** The canteen's food types, each with its foods on sale at saleType (1 breakfast, 2 lunch, 3 dinner) or of type fTypeId. */
	private Object foodList(JsonObject p, Http.Request r) {
		long saleType = n(p, "saleType"), typeId = n(p, "fTypeId");
		JsonArray result = new JsonArray();
		for (JsonObject type : rows("foodTypes", t -> n(t, "cgId") == n(p, "cgId") && (typeId == 0 || n(t, "ftId") == typeId))) {
			JsonObject cg = find("canteens", "cgId", n(type, "cgId"));
			JsonArray foods = view(rows("foods", f -> n(f, "ftId") == n(type, "ftId") && (saleType == 0 || n(f, "saleType") == saleType)), null, f -> {
				JsonObject v = copy(f, "saleType");
				v.add("cgId", type.get("cgId"));
				v.add("cgName", cg.get("cgName"));
				v.add("ftName", type.get("ftName"));
				return v;
			});
			if (foods.size() > 0) {
				JsonObject t = type.deepCopy();
				t.add("foodList", foods);
				result.add(t);
			}
		}
		return result;
	}

	/** A new order (state 10) at the canteen's prices; delivery is free from cgFreeSendmoney on. */
	private Object orderSave(JsonObject p, Http.Request r) throws StubServer.Refused {
		server.user(n(p, "userId"));
		JsonObject cg = get("canteens", "cgId", n(p, "cgId"), "餐馆不存在"), o = new JsonObject();
		long fpId = nextId("orders", "fpId"), money = 0;
		JsonArray lines = new JsonArray();
		for (JsonElement e : p.has("foodList") ? p.getAsJsonArray("foodList") : new JsonArray()) {
			JsonObject food = get("foods", "fdId", n(e.getAsJsonObject(), "fdId"), "菜品不存在"), line = new JsonObject();
			long num = n(e.getAsJsonObject(), "fdNum");
			if (num > 0) {
				line.addProperty("fdFpId", fpId * 100 + lines.size() + 1);
				line.add("fdId", food.get("fdId"));
				line.addProperty("fdNum", num);
				line.add("fdMoney", food.get("fdMoney"));
				lines.add(line);
				money += n(food, "fdMoney") * num;
			}
		}
		if (lines.size() == 0) {
			throw new StubServer.Refused("购物车中还没有商品");
		}
		o.addProperty("fpId", fpId);
		o.add("cgId", cg.get("cgId"));
		o.addProperty("userId", n(p, "userId"));
		o.addProperty("fpCreateTime", System.currentTimeMillis());
		o.addProperty("fpStats", 10);
		for (String key : new String[] { "fpUserName", "fpUserPhone", "fpUserAddress", "fpDescription" }) {
			o.addProperty(key, s(p, key));
		}
		o.addProperty("fpPayType", 1);
		if (n(p, "fpSendTime") > 0) {
			o.addProperty("fpSendTime", n(p, "fpSendTime"));
		}
		o.addProperty("fpSendMoney", money >= n(cg, "cgFreeSendmoney") ? 0 : n(cg, "cgSendMoney"));
		o.add("foodList", lines);
		data.getAsJsonArray("orders").add(o);
		return String.valueOf(fpId);
	}

	/** The order as the app reads it: totals in tenths, each food's unit price in yuan. */
	private JsonObject order(JsonObject o) {
		JsonObject v = o.deepCopy(), cg = find("canteens", "cgId", n(o, "cgId"));
		long money = 0, count = 0;
		for (JsonElement e : v.getAsJsonArray("foodList")) {
			JsonObject line = e.getAsJsonObject(), food = find("foods", "fdId", n(line, "fdId"));
			money += n(line, "fdMoney") * n(line, "fdNum");
			count += n(line, "fdNum");
			line.add("fpId", o.get("fpId"));
			line.add("cgName", cg.get("cgName"));
			line.add("fdName", food.get("fdName"));
			line.add("fdDescirption", food.get("fdDescirption"));
			line.addProperty("fdMoney", n(line, "fdMoney") / 10.0);
		}
		v.add("cgName", cg.get("cgName"));
		v.add("cgPhone", cg.get("cgPhone"));
		v.addProperty("fpCreateTimeString", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n(o, "fpCreateTime"))));
		v.addProperty("fpFoodMoney", money);
		v.addProperty("fpTotalMoney", money + n(o, "fpSendMoney"));
		v.addProperty("fpTotalCount", count);
		return v;
	}

	private JsonObject myOrder(JsonObject p) throws StubServer.Refused {
		JsonObject o = find("orders", "fpId", n(p, "fpId"));
		if (o == null || n(o, "userId") != n(p, "userId")) {
			throw new StubServer.Refused("订单不存在");
		}
		return o;
	}

	/** Moves the user's order to state {@code to} where it stands in one of {@code from}. */
	private Object moveOrder(JsonObject p, int to, String refusal, int... from) throws StubServer.Refused {
		JsonObject o = myOrder(p);
		for (int state : from) {
			if (n(o, "fpStats") == state) {
				o.addProperty("fpStats", to);
				return "true";
			}
		}
		throw new StubServer.Refused(refusal);
	}

	private Object addressSave(JsonObject p, Http.Request r) throws StubServer.Refused {
		server.user(n(p, "userId"));
		JsonObject a = new JsonObject();
		long shId = nextId("addresses", "shId");
		a.addProperty("shId", shId);
		a.addProperty("userId", n(p, "userId"));
		for (String key : new String[] { "shName", "shPhone", "shAddress" }) {
			a.addProperty(key, s(p, key));
		}
		data.getAsJsonArray("addresses").add(a);
		return String.valueOf(shId);
	}

	private Object addressRemove(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject a = find("addresses", "shId", n(p, "shId"));
		if (a == null || n(a, "userId") != n(p, "userId")) {
			throw new StubServer.Refused("地址不存在");
		}
		return remove("addresses", "shId", n(p, "shId"));
	}

	// ---- rotation, department report, attendance ----

	/** The trainees rotating in depId, or those taught by userId, a page from startNum. */
	private Object rotaryInfoAllList(JsonObject p, Http.Request r) {
		long depId = n(p, "depId");
		return view(rows("rotations", o -> depId > 0 ? n(o, "depId") == depId : n(o, "docCode") == n(p, "userId")),
				Comparator.comparingLong(o -> n(o, "beginTime")), p, o -> {
					JsonObject v = new JsonObject();
					v.add("userId", o.get("userId"));
					v.add("userName", find("users", "id", n(o, "userId")).get("name"));
					v.add("target", o.get("podTarget"));
					v.add("years", o.get("years"));
					v.add("startTime", o.get("beginTime"));
					v.add("endTime", o.get("endTime"));
					v.add("status", o.get("podState"));
					return v;
				});
	}

	/**
	 * The report state of the rotations a teacher (userType 3) teaches, or of depId, or of the
	 * administrator's departments, in rotation between beginTime and endTime (yyyy-MM-dd).
	 */
	private Object reportList(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject u = server.user(n(p, "userId"));
		long depId = n(p, "depId"), from = millis(s(p, "beginTime"), 0), to = millis(s(p, "endTime"), Long.MAX_VALUE - DAY) + DAY;
		List<String> deps = u.has("depIds") ? strings(u.getAsJsonArray("depIds")) : new ArrayList<String>();
		return view(rows("rotations", o -> n(o, "hospitalId") == n(p, "hospitalId")
				&& (n(p, "userType") == 3 ? n(o, "docCode") == n(u, "id") : depId > 0 ? n(o, "depId") == depId : deps.contains(s(o, "depId")))
				&& n(o, "endTime") >= from && n(o, "beginTime") < to), Comparator.comparingLong(o -> n(o, "beginTime")), o -> {
					JsonObject v = new JsonObject();
					v.add("userId", o.get("userId"));
					v.add("userName", find("users", "id", n(o, "userId")).get("name"));
					v.add("depId", o.get("depId"));
					v.add("depName", o.get("depName"));
					v.add("startTime", o.get("beginTime"));
					v.add("endTime", o.get("endTime"));
					v.addProperty("reportTime", n(o, "reportTime"));
					v.addProperty("isReport", n(o, "isReport"));
					return v;
				});
	}

	/** Checks the trainee in at the department of the scanned card. */
	private Object doReport(JsonObject p, Http.Request r) throws StubServer.Refused {
		List<JsonObject> found = rows("rotations", o -> n(o, "userId") == n(p, "userId") && n(o, "depId") == n(p, "depId"));
		if (found.isEmpty()) {
			throw new StubServer.Refused("该学员没有该科室的轮转");
		}
		if (n(found.get(0), "isReport") == 1) {
			throw new StubServer.Refused("该学员已报到");
		}
		found.get(0).addProperty("isReport", 1);
		found.get(0).addProperty("reportTime", System.currentTimeMillis());
		return "true";
	}

	/** Signs the trainee in for the day; "" is success. */
	private Object doAttendance(JsonObject p, Http.Request r) throws StubServer.Refused {
		server.user(n(p, "userId"));
		if (!rows("attendance", o -> n(o, "userId") == n(p, "userId") && s(o, "checkTime").equals(s(p, "checkTime"))).isEmpty()) {
			throw new StubServer.Refused("今天已经签到");
		}
		JsonObject o = new JsonObject();
		o.addProperty("userId", n(p, "userId"));
		o.addProperty("depId", n(p, "depId"));
		o.addProperty("checkTime", s(p, "checkTime"));
		o.addProperty("type", n(p, "type"));
		data.getAsJsonArray("attendance").add(o);
		return "";
	}

	// ---- data ----

	private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(table)) {
			if (filter.test(e.getAsJsonObject())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private JsonObject find(String table, String key, long value) {
		List<JsonObject> rows = rows(table, o -> n(o, key) == value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private JsonObject get(String table, String key, long value, String refusal) throws StubServer.Refused {
		JsonObject o = find(table, key, value);
		if (o == null) {
			throw new StubServer.Refused(refusal);
		}
		return o;
	}

	private Object remove(String table, String key, long value) throws StubServer.Refused {
		for (Iterator<JsonElement> i = data.getAsJsonArray(table).iterator(); i.hasNext();) {
			if (n(i.next().getAsJsonObject(), key) == value) {
				i.remove();
				return "true";
			}
		}
		throw new StubServer.Refused("记录不存在");
	}

	private long nextId(String table, String key) {
		long id = 0;
		for (JsonElement e : data.getAsJsonArray(table)) {
			id = Math.max(id, n(e.getAsJsonObject(), key));
		}
		return id + 1;
	}

	/** The rows sorted, then the page of psize from startNum where psize is given, each as {@code view} shows it. */
	private JsonArray view(List<JsonObject> rows, Comparator<JsonObject> order, JsonObject page, Function<JsonObject, JsonObject> view) {
		if (order != null) {
			rows.sort(order);
		}
		int from = (int) Math.min(n(page, "startNum"), rows.size()), size = (int) n(page, "psize");
		return view(rows.subList(from, size > 0 ? Math.min(from + size, rows.size()) : rows.size()), null, view);
	}

	private JsonArray view(List<JsonObject> rows, Comparator<JsonObject> order, Function<JsonObject, JsonObject> view) {
		if (order != null) {
			rows.sort(order);
		}
		JsonArray result = new JsonArray();
		rows.forEach(o -> result.add(view.apply(o)));
		return result;
	}

	private static Comparator<JsonObject> newest(String key) {
		return Comparator.comparingLong((JsonObject o) -> -n(o, key));
	}

	/** Items of no hospital, or of the hospitalId asked for, else of the user's hospital where there is one. */
	private boolean ofHospital(JsonObject o, JsonObject p) {
		JsonObject u = find("users", "id", n(p, "userId"));
		long hospitalId = p.has("hospitalId") || u == null ? n(p, "hospitalId") : n(u, "hospitalId");
		return hospitalId == 0 || n(o, "hospitalId") == 0 || n(o, "hospitalId") == hospitalId;
	}

	private static JsonObject copy(JsonObject o, String... drop) {
		JsonObject v = o.deepCopy();
		for (String key : drop) {
			v.remove(key);
		}
		return v;
	}

	private List<String> strings(JsonArray array) {
		List<String> strings = new ArrayList<String>();
		array.forEach(e -> strings.add(e.getAsString()));
		return strings;
	}

	/** The start of the day yyyy-MM-dd in ms, or {@code otherwise} where there is none. */
	private static long millis(String day, long otherwise) {
		return empty(day) ? otherwise : LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
