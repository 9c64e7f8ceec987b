/*
 * Stand-in for the app's backend (see StubServer): the learning and evaluation endpoints. Online
 * exams (start, submit scored from the answers), the question bank (category tree, packages served
 * as password zips holding a package.db SQLite file made from the data, written with the SQLite
 * JDBC driver), big cases, disease records, score sheets, votes, questionnaires, teacher appraisal
 * and after-rotation identification. Seeded from data.json; what the app writes is kept in memory.
 */
package stubserver;

import static stubserver.StubServer.empty;
import static stubserver.StubServer.n;
import static stubserver.StubServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

class LearningApi {

	/** The password of the question packages, and the counts of a tally in the app's names. */
	private static final String PACKAGE_KEY = "testKey";
	private static final String[] TALLY = { "ysp", "wsp", "wsb", "bbh" };

	private final StubServer server;
	private final JsonObject data;

	private LearningApi(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	static void register(StubServer server) {
		LearningApi a = new LearningApi(server);
		for (String table : new String[] { "examMarks", "gradeMarks", "voteMarks", "surveyAnswers", "appraisals", "summaries" }) {
			if (!a.data.has(table)) {
				a.data.add(table, new JsonArray());
			}
		}
		server.on("hospital/exam/paper/list.action", a::paperList);
		server.on("hospital/exam/paper/startExam.action", a::startExam);
		server.on("hospital/exam/paper/submitExam.action", a::submitExam);
		server.on("hospital/exam/tmPackage/listType.action", (p, r) -> a.data.get("tmTypes"));
		server.on("hospital/exam/tmPackage/list.action", a::packageList);
		server.on("hospital/exam/tmPackage/download.action", (p, r) -> a.packageZip(server.find("tmPackages", "id", n(p, "bagId"))));
		for (JsonObject pkg : a.rows("tmPackages")) {
			server.on(a.packagePath(pkg), (p, r) -> a.packageZip(pkg));
		}
		server.on("hospital/bigCases/findBigCasesList.action", a::bigCasesList);
		server.on("hospital/bigCases/bigCasesInfo.action", (p, r) -> a.bigCase(n(p, "cid")));
		server.on("hospital/bigCases/spBigCases.action", a::spBigCases);
		server.on("hospital/disease/findDiseaseList.action", a::diseaseList);
		server.on("hospital/disease/findDiseaseInfoList.action", a::diseaseInfoList);
		server.on("hospital/disease/spDisease.action", a::spDisease);
		server.on("hospital/grade/mylist.action", (p, r) -> a.myList("grades", "gradeMarks", "gid", "ggradeState", p));
		server.on("hospital/grade/item.action", a::gradeItem);
		server.on("hospital/grade/save.action", a::gradeSave);
		server.on("hospital/vote/mylist.action", (p, r) -> a.myList("votes", "voteMarks", "vid", "vgradeState", p));
		server.on("hospital/vote/item.action", a::voteItem);
		server.on("hospital/vote/save.action", a::voteSave);
		server.on("survey/list.action", a::surveyList);
		server.on("survey/item.action", a::surveyItem);
		server.on("survey/save.action", a::surveySave);
		server.on("hospital/appraise/findAppraiseList.action", a::appraiseList);
		server.on("hospital/appraise/appraiseInfo.action", a::appraiseInfo);
		server.on("hospital/appraise/saveAppraise.action", a::saveAppraise);
		server.on("hospital/summary/findSummaryList.action", a::summaryList);
		server.on("hospital/summary/getSummaryInfo.action", a::summaryInfo);
		server.on("hospital/summary/saveSummary.action", a::saveSummary);
	}

	// ---- online exams ----

	private Object paperList(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject u = server.user(n(p, "userId"));
		JsonArray result = new JsonArray();
		for (JsonObject paper : rows("exams")) {
			if (takes(paper, u)) {
				JsonObject row = strip(paper, "users", "questions");
				row.addProperty("papernum", count("examMarks", m -> n(m, "paperId") == n(paper, "paperId")
						&& n(m, "userId") == n(u, "id") && m.has("markMark")));
				result.add(row);
			}
		}
		return result;
	}

	/** Starts an attempt (a mark without a score) and hands out the questions without their keys. */
	private Object startExam(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject u = server.user(n(p, "userId")), paper = server.find("exams", "paperId", n(p, "paperId"));
		long now = System.currentTimeMillis();
		if (paper == null || !takes(paper, u)) {
			throw new StubServer.Refused("您不在本场考试的考生名单中");
		} else if (now < n(paper, "paperBegintime")) {
			throw new StubServer.Refused("考试尚未开始");
		} else if (now > n(paper, "paperEndtime")) {
			throw new StubServer.Refused("考试已结束");
		} else if (count("examMarks", m -> n(m, "paperId") == n(paper, "paperId") && n(m, "userId") == n(u, "id")
				&& m.has("markMark")) >= n(paper, "paperMaxnum")) {
			throw new StubServer.Refused("考试次数已用完");
		}
		JsonObject mark = new JsonObject(), result = strip(paper, "users", "questions", "paperBegintime", "paperEndtime");
		mark.addProperty("markId", nextId("examMarks", "markId"));
		mark.add("paperId", paper.get("paperId"));
		mark.add("userId", u.get("id"));
		data.getAsJsonArray("examMarks").add(mark);
		JsonArray questions = new JsonArray();
		for (JsonElement q : paper.getAsJsonArray("questions")) {
			questions.add(strip(q.getAsJsonObject(), "tmAnswer"));
		}
		JsonObject tmMap = new JsonObject();
		tmMap.add("试题", questions);
		result.add("markId", mark.get("markId"));
		result.add("tmMap", tmMap);
		return result;
	}

	/** Scores the answers kDA<xxId> against the keys: choices by their letters, fill-ins by text; essays have no key. */
	private Object submitExam(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject mark = first("examMarks", m -> n(m, "markId") == n(p, "markId") && n(m, "userId") == n(p, "userId"));
		if (mark == null) {
			throw new StubServer.Refused("没有这次考试");
		} else if (mark.has("markMark")) {
			throw new StubServer.Refused("试卷已提交");
		}
		long score = 0;
		for (JsonElement e : server.find("exams", "paperId", n(mark, "paperId")).getAsJsonArray("questions")) {
			JsonObject q = e.getAsJsonObject();
			String key = s(q, "tmAnswer"), answer = s(p, "kDA" + n(q, "xxId"));
			if (key != null && answer != null && answerOf(q, answer).equals(answerOf(q, key))) {
				score += n(q, "tmMark");
			}
		}
		mark.addProperty("markMark", score);
		mark.addProperty("times", n(p, "times"));
		JsonObject result = new JsonObject();
		result.addProperty("markMark", String.valueOf(score));
		return result;
	}

	private static String answerOf(JsonObject question, String answer) {
		if (!String.valueOf(s(question, "tmBasetx")).endsWith("选题")) {
			return answer.trim();
		}
		char[] letters = answer.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
		Arrays.sort(letters);
		return new String(letters);
	}

	private boolean takes(JsonObject paper, JsonObject u) {
		return n(paper, "hospitalId") == n(u, "hospitalId") && in(paper, "users", n(u, "id"));
	}

	// ---- question bank ----

	private Object packageList(JsonObject p, Http.Request r) {
		JsonArray result = new JsonArray();
		for (JsonObject pkg : rows("tmPackages")) {
			if (n(pkg, "hospitalId") == n(p, "hospitalId")) {
				JsonObject row = strip(pkg, "questions", "hospitalId");
				row.addProperty("filePath", packagePath(pkg));
				result.add(row);
			}
		}
		return result;
	}

	private String packagePath(JsonObject pkg) {
		return "tmPackage/pkg" + n(pkg, "id") + ".zip";
	}

	/**
	 * The package as the app unpacks it: a zip with password testKey holding pkg<id>/package.db, whose
	 * table TM_DETAIL has one TEXT row per question (options in TM_SELECT0..8).
	 */
	private Object packageZip(JsonObject pkg) throws Exception {
		if (pkg == null) {
			return new Http.Reply(404, "text/plain", "Not Found".getBytes());
		}
		String name = "pkg" + n(pkg, "id");
		Path dir = Files.createTempDirectory("tmPackage"), db = dir.resolve(name).resolve("package.db");
		try {
			Files.createDirectories(db.getParent());
			Class.forName("org.sqlite.JDBC");
			try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db)) {
				StringBuilder columns = new StringBuilder("TM_ID TEXT, TM_BASETX TEXT, TM_CONTENT TEXT, TM_ANSWER TEXT, TM_TYPE TEXT, TM_TMID TEXT");
				for (int i = 0; i < 9; i++) {
					columns.append(", TM_SELECT").append(i).append(" TEXT");
				}
				c.createStatement().execute("CREATE TABLE TM_DETAIL (" + columns + ")");
				PreparedStatement insert = c.prepareStatement("INSERT INTO TM_DETAIL VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				for (JsonElement e : pkg.getAsJsonArray("questions")) {
					JsonObject q = e.getAsJsonObject();
					String[] fields = { "TM_ID", "TM_BASETX", "TM_CONTENT", "TM_ANSWER", "TM_TYPE", "TM_TMID" };
					for (int i = 0; i < fields.length; i++) {
						insert.setString(i + 1, s(q, fields[i]));
					}
					JsonArray options = q.getAsJsonArray("TM_SELECT");
					for (int i = 0; i < 9; i++) {
						insert.setString(7 + i, options != null && i < options.size() ? options.get(i).getAsString() : "");
					}
					insert.executeUpdate();
				}
			}
			ZipParameters parameters = new ZipParameters();
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
			File zip = dir.resolve(name + ".zip").toFile();
			try (ZipFile z = new ZipFile(zip, PACKAGE_KEY.toCharArray())) {
				z.addFolder(db.getParent().toFile(), parameters);
			}
			return new Http.Reply(200, "application/zip", Files.readAllBytes(zip.toPath()));
		} finally {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	// ---- big cases (cstate 0 not submitted, 10 to review, 5 rejected, 15 passed) ----

	/** A trainee's own cases of the department, else the hospital's; filtered by name, bed, admission number and date. */
	private Object bigCasesList(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject u = server.user(n(p, "userId"));
		long from = date(s(p, "startTime")), to = date(s(p, "stopTime"));
		JsonArray result = new JsonArray();
		for (JsonObject c : rows("bigCases")) {
			long hospitalId = n(server.find("departments", "id", n(c, "depId")), "hospitalId");
			if ((n(p, "userType") == 4 ? n(c, "userId") == n(u, "id") : hospitalId == n(u, "hospitalId"))
					&& (n(p, "depId") == 0 || n(c, "depId") == n(p, "depId")) && like(c, "cname", s(p, "cname"))
					&& like(c, "cbedNo", s(p, "cbedNo")) && like(c, "czyNo", s(p, "czyNo"))
					&& (from < 0 || n(c, "ccreateDate") >= from) && (to < 0 || n(c, "ccreateDate") < to + 86400000L)) {
				result.add(c);
			}
		}
		return result;
	}

	private JsonObject bigCase(long cid) throws StubServer.Refused {
		JsonObject c = server.find("bigCases", "cid", cid);
		if (c == null) {
			throw new StubServer.Refused("病例不存在");
		}
		return c;
	}

	/** Passes (15) or rejects (5) the cases awaiting review; the app takes an empty result as success. */
	private Object spBigCases(JsonObject p, Http.Request r) throws StubServer.Refused {
		for (JsonElement e : p.getAsJsonArray("cidList")) {
			if (n(bigCase(n(e.getAsJsonObject(), "cid")), "cstate") != 10) {
				throw new StubServer.Refused("该病例已审核");
			}
		}
		for (JsonElement e : p.getAsJsonArray("cidList")) {
			bigCase(n(e.getAsJsonObject(), "cid")).addProperty("cstate", n(e.getAsJsonObject(), "status"));
		}
		return "";
	}

	// ---- disease records (status 0 to report, 2 to review, 1 passed, -1 rejected) ----

	/** The rotation's diseases with the counts of its records by status. */
	private Object diseaseList(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject pod = rotation(n(p, "userId"), n(p, "depId")), result = new JsonObject();
		for (String key : new String[] { "podId", "depName", "beginTime", "endTime", "ts" }) {
			result.add(key, pod.get(key));
		}
		JsonArray list = new JsonArray();
		for (JsonObject d : rows("diseases")) {
			if (n(d, "depId") == n(pod, "depId")) {
				JsonObject row = tally(null, "diseaseRecords", o -> n(o, "podId") == n(pod, "podId") && n(o, "deId") == n(d, "deId"),
						"status", 1, 2, 0, -1);
				row.add("deAll", row.remove("sumAll"));
				for (String key : new String[] { "deId", "deName", "deType", "deCountBasic" }) {
					row.add(key, d.get(key));
				}
				list.add(row);
			}
		}
		result.add("list", list);
		return result;
	}

	private Object diseaseInfoList(JsonObject p, Http.Request r) throws StubServer.Refused {
		long podId = n(p, "podId") > 0 ? n(p, "podId") : n(rotation(n(p, "userId"), n(p, "depId")), "podId");
		JsonArray result = new JsonArray();
		for (JsonObject o : rows("diseaseRecords")) {
			if (n(o, "podId") == podId && n(o, "deId") == n(p, "deId") && (!p.has("status") || n(o, "status") == n(p, "status"))) {
				JsonObject row = o.deepCopy(), d = server.find("diseases", "deId", n(o, "deId"));
				row.add("deName", d.get("deName"));
				row.add("deType", d.get("deType"));
				result.add(row);
			}
		}
		return result;
	}

	/** Passes (1) or rejects (-1) the records awaiting review. */
	private Object spDisease(JsonObject p, Http.Request r) {
		for (JsonElement e : p.getAsJsonArray("recIdList")) {
			JsonObject o = server.find("diseaseRecords", "recId", n(e.getAsJsonObject(), "recId"));
			if (o != null && n(o, "status") == 2) {
				o.addProperty("status", n(e.getAsJsonObject(), "status"));
			}
		}
		return "true";
	}

	/** The person's rotation in the department, else the current one (podState 99), else the first. */
	private JsonObject rotation(long userId, long depId) throws StubServer.Refused {
		JsonObject pod = first("rotations", o -> n(o, "userId") == userId
				&& (depId > 0 ? n(o, "depId") == depId : n(o, "podState") == 99));
		pod = pod != null || depId > 0 ? pod : first("rotations", o -> n(o, "userId") == userId);
		if (pod == null) {
			throw new StubServer.Refused("没有轮转信息");
		}
		return pod;
	}

	// ---- score sheets and votes ----

	/** The sheets (votes) the person takes part in, each with 1 in stateKey where the person has answered. */
	private Object myList(String table, String marks, String id, String stateKey, JsonObject p) {
		long userId = n(p, "userId");
		JsonArray result = new JsonArray();
		for (JsonObject o : rows(table)) {
			if (in(o, "users", userId)) {
				JsonObject row = strip(o, "users", "items");
				row.addProperty(stateKey, answer(marks, id, o, userId) == null ? 0 : 1);
				row.add(stateKey.replace("grade", "submit"), row.get(stateKey));
				result.add(row);
			}
		}
		return result;
	}

	private Object gradeItem(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject g = member("grades", "gid", p), result = strip(g, "users", "items");
		result.addProperty("ggradeState", answer("gradeMarks", "gid", g, n(p, "userId")) == null ? 0 : 1);
		result.add("userId", p.get("userId"));
		JsonArray items = new JsonArray();
		for (JsonElement e : g.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.add("gid", g.get("gid"));
			item.add("grId", g.get("grId"));
			items.add(item);
		}
		result.add("gradnTminfoList", items);
		return result;
	}

	/** Records the answers once, while the sheet is open; the mark is the sum of the choices' marks. */
	private Object gradeSave(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject g = member("grades", "gid", p);
		open(g, "gbeginTime", "gendTime", "评分");
		if (answer("gradeMarks", "gid", g, n(p, "userId")) != null) {
			throw new StubServer.Refused("您已评过分");
		}
		long mark = 0;
		for (JsonElement e : p.getAsJsonArray("gradnAnswerList")) {
			mark += n(e.getAsJsonObject(), "gaMark");
		}
		JsonObject m = new JsonObject();
		m.addProperty("gmId", nextId("gradeMarks", "gmId"));
		m.add("gid", g.get("gid"));
		m.add("userId", p.get("userId"));
		m.add("userName", p.get("userName"));
		m.addProperty("gmMark", mark);
		m.addProperty("gmMark100", mark * 100 / Math.max(1, n(g, "grTotalMark")));
		m.add("gradnAnswerList", p.get("gradnAnswerList"));
		data.getAsJsonArray("gradeMarks").add(m);
		return "true";
	}

	/** The vote with its candidates or items; vgradeState is there only once the person has voted. */
	private Object voteItem(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject v = member("votes", "vid", p), result = strip(v, "users", "items");
		if (answer("voteMarks", "vid", v, n(p, "userId")) != null) {
			result.addProperty("vgradeState", 1);
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : v.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.add("vid", v.get("vid"));
			items.add(item);
		}
		result.add("voteTminfoList", items);
		return result;
	}

	/** Counts a person's vote once: at most vrightNum candidates (vtype 1), or one of vselectSet per item (vtype 0). */
	private Object voteSave(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject v = member("votes", "vid", p);
		open(v, "vbeginTime", "vendTime", "投票");
		if (answer("voteMarks", "vid", v, n(p, "userId")) != null) {
			throw new StubServer.Refused("您已投过票");
		}
		JsonArray answers = p.getAsJsonArray("voteAnswerList");
		List<String> options = Arrays.asList(String.valueOf(s(v, "vselectSet")).split(";"));
		if (n(v, "vtype") == 1 && answers.size() > n(v, "vrightNum")) {
			throw new StubServer.Refused("最多只能选择" + n(v, "vrightNum") + "项");
		}
		for (JsonElement e : answers) {
			JsonObject a = e.getAsJsonObject();
			if (v.getAsJsonArray("items").asList().stream().noneMatch(i -> n(i.getAsJsonObject(), "vtId") == n(a, "vtId"))
					|| n(v, "vtype") == 0 && !options.contains(s(a, "vaAnser"))) {
				throw new StubServer.Refused("投票内容有误");
			}
		}
		JsonObject m = new JsonObject();
		m.addProperty("vmId", nextId("voteMarks", "vmId"));
		m.add("vid", v.get("vid"));
		m.add("userId", p.get("userId"));
		m.add("voteAnswerList", answers);
		data.getAsJsonArray("voteMarks").add(m);
		return "true";
	}

	/** The item of table by the id in p, where the person of p takes part. */
	private JsonObject member(String table, String id, JsonObject p) throws StubServer.Refused {
		JsonObject o = server.find(table, id, n(p, id));
		if (o == null || !in(o, "users", n(p, "userId"))) {
			throw new StubServer.Refused("您不在参与名单中");
		}
		return o;
	}

	private static void open(JsonObject o, String begin, String end, String what) throws StubServer.Refused {
		long now = System.currentTimeMillis();
		if (now < n(o, begin)) {
			throw new StubServer.Refused(what + "尚未开始");
		} else if (now > n(o, end)) {
			throw new StubServer.Refused(what + "已结束");
		}
	}

	// ---- questionnaires ----

	private Object surveyList(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject u = server.user(n(p, "accId"));
		JsonArray result = new JsonArray();
		for (JsonObject o : rows("surveys")) {
			if (n(o, "hospitalId") == n(u, "hospitalId")) {
				result.add(surveyInfo(o));
			}
		}
		return result;
	}

	private JsonObject surveyInfo(JsonObject survey) {
		long now = System.currentTimeMillis();
		JsonObject info = strip(survey, "questions");
		info.addProperty("state", now < n(survey, "beginTime") ? "未开始" : now > n(survey, "endTime") ? "已结束" : "运行中");
		info.addProperty("totalno", String.valueOf(count("surveyAnswers", a -> n(a, "surveyId") == n(survey, "surveyId"))));
		return info;
	}

	/** The questions with, per option, how many answered it (TM_COUNTi) and their share (ratei). */
	private Object surveyItem(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject survey = server.find("surveys", "surveyId", n(p, "surveyId")), result = new JsonObject();
		if (survey == null) {
			throw new StubServer.Refused("问卷不存在");
		}
		List<JsonObject> answers = new ArrayList<JsonObject>();
		for (JsonObject a : rows("surveyAnswers")) {
			if (n(a, "surveyId") == n(survey, "surveyId")) {
				answers.add(a.getAsJsonObject("answers"));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : survey.getAsJsonArray("questions")) {
			JsonObject q = e.getAsJsonObject().deepCopy();
			String key = "kDA" + n(q, "TM_ID");
			long sum = answers.stream().filter(a -> !empty(s(a, key))).count();
			String[] options = empty(s(q, "TM_SELECT")) ? new String[0] : s(q, "TM_SELECT").split(";");
			for (int i = 0; i < options.length && i < 10; i++) {
				String letter = String.valueOf((char) ('A' + i));
				long c = answers.stream().filter(a -> !empty(s(a, key)) && Arrays.asList(s(a, key).split(",")).contains(letter)).count();
				q.addProperty("TM_COUNT" + i, c);
				q.addProperty("rate" + i, sum == 0 ? 0 : (double) c / sum);
			}
			q.addProperty("SUM_TM_COUNT", sum);
			q.add("SURVEY_ID", survey.get("surveyId"));
			list.add(q);
		}
		result.addProperty("countAcc", answers.size());
		result.add("info", surveyInfo(survey));
		result.add("resultList", list);
		return result;
	}

	private Object surveySave(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject survey = server.find("surveys", "surveyId", n(p, "surveyId")), answers = new JsonObject();
		if (survey == null) {
			throw new StubServer.Refused("问卷不存在");
		}
		open(survey, "beginTime", "endTime", "问卷");
		if (answer("surveyAnswers", "surveyId", survey, n(p, "userId")) != null) {
			throw new StubServer.Refused("您已提交过该问卷");
		}
		for (String key : p.keySet()) {
			if (key.startsWith("kDA")) {
				answers.add(key, p.get(key));
			}
		}
		JsonObject a = new JsonObject();
		a.add("surveyId", survey.get("surveyId"));
		a.add("userId", p.get("userId"));
		a.add("answers", answers);
		data.getAsJsonArray("surveyAnswers").add(a);
		return "true";
	}

	// ---- teacher appraisal (per rotation: "dj" the teacher, "ks" the department) ----

	private Object appraiseList(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonArray result = new JsonArray();
		for (JsonObject pod : rotations(server.user(n(p, "userId")), n(p, "userType"))) {
			JsonObject row = new JsonObject();
			for (String key : new String[] { "podId", "depId", "depName", "teacherName", "beginTime", "endTime" }) {
				row.add(key, pod.get(key));
			}
			row.add("tevtId", pod.get("podId"));
			row.addProperty("docCode", String.valueOf(n(pod, "docCode")));
			row.add("userName", server.user(n(pod, "userId")).get("name"));
			row.addProperty("status", appraisal(n(pod, "podId"), "dj") == null ? 0 : 1);
			result.add(row);
		}
		return result;
	}

	/** The teacher's and the department's items, with what was given where the appraisal is done (status "1"). */
	private Object appraiseInfo(JsonObject p, Http.Request r) {
		JsonObject result = new JsonObject();
		String[][] kinds = { { "teachMap", "dj", "带教老师", "teachRevtchList" }, { "depMap", "ks", "科室", "depRevtchList" } };
		for (String[] kind : kinds) {
			JsonObject saved = appraisal(n(p, "podId"), kind[1]), map = saved == null ? new JsonObject() : saved.deepCopy();
			map.addProperty("status", saved == null ? "0" : "1");
			map.addProperty("tevtchType", kind[1]);
			map.add("podId", p.get("podId"));
			map.add("hospitalId", p.get("hospitalId"));
			if (!map.has("tevtBList")) {
				map.add("tevtBList", new JsonArray());
			}
			JsonArray items = new JsonArray();
			for (JsonObject item : rows("appraiseItems")) {
				if (n(item, "hospitalId") == n(p, "hospitalId") && kind[2].equals(s(item, "revtchType"))) {
					items.add(item);
				}
			}
			map.add(kind[3], items);
			result.add(kind[0], map);
		}
		return result;
	}

	private Object saveAppraise(JsonObject p, Http.Request r) throws StubServer.Refused {
		long podId = n(p, "podId");
		JsonObject pod = server.find("rotations", "podId", podId);
		if (pod == null || n(pod, "userId") != n(p, "userId")) {
			throw new StubServer.Refused("没有这次轮转");
		} else if (appraisal(podId, "dj") != null) {
			throw new StubServer.Refused("已评价，不能重复评价");
		}
		for (JsonElement e : p.getAsJsonArray("appraiseList")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			a.addProperty("id", nextId("appraisals", "id"));
			a.addProperty("podId", podId);
			data.getAsJsonArray("appraisals").add(a);
		}
		return "true";
	}

	private JsonObject appraisal(long podId, String type) {
		return first("appraisals", a -> n(a, "podId") == podId && type.equals(s(a, "tevtchType")));
	}

	/** The rotations a person of userType sees: a trainee's own, a teacher's trainees', all of the hospital for the others. */
	private List<JsonObject> rotations(JsonObject u, long userType) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject o : rows("rotations")) {
			if (userType == 4 ? n(o, "userId") == n(u, "id") : userType == 3 ? n(o, "docCode") == n(u, "id")
					: n(o, "hospitalId") == n(u, "hospitalId")) {
				result.add(o);
			}
		}
		return result;
	}

	// ---- after-rotation identification (sumId: the trainee's summary, alsoId: the teacher's evaluation) ----

	private Object summaryList(JsonObject p, Http.Request r) throws StubServer.Refused {
		long from = date(s(p, "beginTime")), to = date(s(p, "endTime"));
		String name = s(p, "userName"), year = s(p, "year");
		JsonArray result = new JsonArray();
		for (JsonObject pod : rotations(server.user(n(p, "userId")), n(p, "userType"))) {
			JsonObject trainee = server.user(n(pod, "userId")), sum = summary(n(pod, "podId")), row = new JsonObject();
			if ((n(p, "depId") == 0 || n(pod, "depId") == n(p, "depId")) && (from < 0 || n(pod, "endTime") >= from)
					&& (to < 0 || n(pod, "beginTime") < to + 86400000L) && like(trainee, "name", name)
					&& (empty(year) || year.startsWith(String.valueOf(s(pod, "years"))))) {
				for (String key : new String[] { "podId", "beginTime", "endTime", "depName" }) {
					row.add(key, pod.get(key));
				}
				row.add("userName", trainee.get("name"));
				row.addProperty("sex", "女".equals(s(trainee, "sex")) ? 2 : 1);
				row.addProperty("sumId", sum == null ? 0 : n(sum, "sumId"));
				row.addProperty("alsoId", sum == null ? 0 : n(sum, "alsoId"));
				result.add(row);
			}
		}
		return result;
	}

	/** The summary and evaluation, with the rotation's big cases ("dbl") and disease records ("bz") counted by state. */
	private Object summaryInfo(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject pod = server.find("rotations", "podId", n(p, "podId")), sum = summary(n(p, "podId"));
		if (pod == null) {
			throw new StubServer.Refused("没有这次轮转");
		}
		JsonObject result = sum == null ? new JsonObject() : sum.deepCopy();
		JsonArray list = new JsonArray();
		list.add(tally("dbl", "bigCases", c -> n(c, "userId") == n(pod, "userId") && n(c, "depId") == n(pod, "depId"), "cstate", 15, 10, 0, 5));
		list.add(tally("bz", "diseaseRecords", o -> n(o, "podId") == n(pod, "podId"), "status", 1, 2, 0, -1));
		result.add("depName", pod.get("depName"));
		result.add("list", list);
		return result;
	}

	/** The trainee writes the summary (evalContent); a teacher the scores and comments. The app takes "" as success. */
	private Object saveSummary(JsonObject p, Http.Request r) throws StubServer.Refused {
		JsonObject pod = server.find("rotations", "podId", n(p, "podId"));
		if (pod == null) {
			throw new StubServer.Refused("没有这次轮转");
		}
		JsonObject sum = summary(n(pod, "podId"));
		if (sum == null) {
			sum = new JsonObject();
			sum.add("podId", pod.get("podId"));
			data.getAsJsonArray("summaries").add(sum);
		}
		boolean trainee = p.has("evalContent");
		if (trainee && n(pod, "userId") != n(p, "userId")) {
			throw new StubServer.Refused("只能填写本人的个人小结");
		}
		String[] keys = trainee ? new String[] { "evalContent" } : new String[] { "minsrsDay", "holiDay", "theroyScores",
				"operationScores", "avgMark", "score", "teacherContent", "depContent" };
		for (String key : keys) {
			if (p.has(key)) {
				sum.add(key, p.get(key));
			}
		}
		String id = trainee ? "sumId" : "alsoId";
		if (n(sum, id) == 0) {
			sum.addProperty(id, nextId("summaries", id));
		}
		return "";
	}

	private JsonObject summary(long podId) {
		return first("summaries", o -> n(o, "podId") == podId);
	}

	// ---- data ----

	/** The rows of data[table] of {@code of}, counted by their {@code state}: codes in the order ysp, wsp, wsb, bbh. */
	private JsonObject tally(String type, String table, Predicate<JsonObject> of, String state, int... codes) {
		long[] counts = new long[codes.length];
		long all = 0;
		for (JsonObject o : rows(table)) {
			if (of.test(o)) {
				all++;
				for (int i = 0; i < codes.length; i++) {
					counts[i] += n(o, state) == codes[i] ? 1 : 0;
				}
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("type", type);
		for (int i = 0; i < codes.length; i++) {
			result.addProperty(TALLY[i], counts[i]);
		}
		result.addProperty("sumAll", all);
		return result;
	}

	private List<JsonObject> rows(String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		data.getAsJsonArray(table).forEach(e -> rows.add(e.getAsJsonObject()));
		return rows;
	}

	/** The person's answer in data[marks] to the sheet, vote or questionnaire o of the key id. */
	private JsonObject answer(String marks, String id, JsonObject o, long userId) {
		return first(marks, m -> n(m, id) == n(o, id) && n(m, "userId") == userId);
	}

	private JsonObject first(String table, Predicate<JsonObject> test) {
		return rows(table).stream().filter(test).findFirst().orElse(null);
	}

	private long count(String table, Predicate<JsonObject> test) {
		return rows(table).stream().filter(test).count();
	}

	private long nextId(String table, String key) {
		return rows(table).stream().mapToLong(o -> n(o, key)).max().orElse(0) + 1;
	}

	/** Whether the array o[key] holds the number {@code id}. */
	private static boolean in(JsonObject o, String key, long id) {
		for (JsonElement e : o.getAsJsonArray(key)) {
			if (e.getAsLong() == id) {
				return true;
			}
		}
		return false;
	}

	/** Whether o[key] holds {@code part}; an empty part matches all. */
	private static boolean like(JsonObject o, String key, String part) {
		return empty(part) || String.valueOf(s(o, key)).contains(part);
	}

	private static JsonObject strip(JsonObject o, String... keys) {
		JsonObject copy = o.deepCopy();
		for (String key : keys) {
			copy.remove(key);
		}
		return copy;
	}

	/** The day "yyyy-MM-dd" as the app's pickers write it, in ms; -1 where there is none. */
	private static long date(String day) {
		try {
			return empty(day) ? -1 : new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
		} catch (java.text.ParseException e) {
			return -1;
		}
	}
}
