/*
 * Application-wide store of public static fields shared across screens. It holds the logged-in
 * user, QQ and WeChat login results, answers and scores for grading, voting, exams and teacher
 * appraisal, the meal cart and canteen, practice and record state, and refresh flags. The maps and
 * lists are plain collections created once, and callers read and replace these values directly. It
 * also converts bitmaps to and from Base64 text, and decides from the canteen's time ranges
 * whether a meal type can be ordered now.
 */
package com.elvaria.angelassistant.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.elvaria.angelassistant.bean.CabinBriefEntity;
import com.elvaria.angelassistant.bean.ImageItem;
import com.elvaria.angelassistant.bean.QQUserEntity;
import com.elvaria.angelassistant.bean.QQUserInfoEntity;
import com.elvaria.angelassistant.bean.UserEntity;
import com.elvaria.angelassistant.bean.WeiXinTokenEntity;
import com.elvaria.angelassistant.bean.WeiXinUserEntity;
import com.elvaria.angelassistant.plugins.attendance.bean.DepIdinfo;
import com.elvaria.angelassistant.plugins.exam.bean.ExamPaperDetail;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;
import com.elvaria.angelassistant.plugins.libtest.bean.LTSubjectPackage;
import com.elvaria.angelassistant.plugins.ordermeal.bean.FoodCanguan;
import com.elvaria.angelassistant.plugins.ordermeal.bean.LiteUsualAddress;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.elvaria.angelassistant.plugins.rotate.bean.DepList;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradeUserVO;
import com.elvaria.angelassistant.plugins.scorevote.bean.Grade;
import com.elvaria.angelassistant.plugins.scorevote.bean.GradnAnswer;
import com.elvaria.angelassistant.plugins.scorevote.bean.VoteAnswer;
import com.elvaria.angelassistant.plugins.sickrecord.bean.ScrossEntity;
import com.elvaria.angelassistant.plugins.teacherappraised.bean.Tevtchdetailsb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局共享的状态与常量
 */
public class Constants {

	// 微信 AppID
	public static final String APPID = "YOUR_WECHAT_APP_ID";
	// 云通讯 appKey 与 token
	public static final String APP_ID = "YOUR_YUNTONGXUN_APP_KEY";
	public static final String APP_TOKEN = "YOUR_YUNTONGXUN_APP_TOKEN";

	// 登录后要打开的页面
	public static final int TO_CONFIRMORDER = 1;
	public static final int TO_PCENTER = 2;
	public static final int TO_CALENDAR = 3;
	public static final int TO_SURVEY = 4;
	public static final int TO_SCORE = 5;
	public static final int TO_LibTest = 6;
	/**
	 * Holds one of the TO_* values above; it starts at 0, which matches none of them.
	 */
	public static int logintto = 0;

	// 当前选中的主页标签: 0 news, 1 office, 2 doctor, 3 communication, 4 healthcabin
	public static int tab_checked = 0;

	// 当前用户; 调用处直接给字段赋值, 故不为 null
	public static UserEntity userentity = new UserEntity();
	public static DepList depRotate = null;
	public static ArrayList<DepIdinfo> depinfo = new ArrayList<DepIdinfo>();

	// QQ 与微信登录
	public static String QQ_ACCESS_TOKEN = null;
	public static String QQ_OPEN_ID = null;
	public static QQUserEntity qqUserEntityser = null;
	public static QQUserInfoEntity qqUserInfoEntity = null;
	public static String userName = null;
	public static Bitmap userPhoto = null;
	public static String qquserphoto = null;
	public static WeiXinTokenEntity wxToken = null;
	public static WeiXinUserEntity wxUserInfo = null;

	// 评分与投票
	public static Map<Long, GradnAnswer> answerMap = new HashMap<Long, GradnAnswer>();
	public static Map<Long, VoteAnswer> voteAnswerMap = new HashMap<Long, VoteAnswer>();
	public static int totalScore = 0;
	public static int voteNum = 0;
	public static Grade grade = null;
	public static GradeUserVO gradeUserVO = null;
	public static Long VOTE_VID = null;

	// 在线考试; 答案按题号保存
	public static List<ExamQuestion> lsExamQuestions = new ArrayList<ExamQuestion>();
	public static ExamPaperDetail examPaperDetail = null;
	public static Map<Integer, String> examAnswers = new HashMap<Integer, String>();

	// 带教评价
	public static int appraisedScore = 0;
	public static int depScore = 0;
	public static int teacherScore = 0;
	public static List<Tevtchdetailsb> depListB = null;
	public static List<Tevtchdetailsb> teacherListB = null;
	public static Map<Long, Tevtchdetailsb> teacherAnswerMap = new HashMap<Long, Tevtchdetailsb>();
	public static Map<Long, Tevtchdetailsb> depAnswerMap = new HashMap<Long, Tevtchdetailsb>();
	public static int teachersize = 0;
	public static int depsize = 0;
	public static String teacherImpress = null;
	public static String depImpress = null;
	public static String appraiseTeacher = null;
	public static String appraiseDep = null;
	public static int keOveimpr = 0;
	public static int djOveimpr = 0;

	// 订餐
	public static ShoppingCart shopCart = new ShoppingCart();
	public static FoodCanguan canguan = null;
	public static LiteUsualAddress liteua = null;

	// 题库练习
	public static LTSubjectPackage currentPackage = null;
	public static boolean isRemoveError = false;
	public static int libTarget = -1;

	// 病种记录
	public static Map<Integer, ScrossEntity> scrossMap = new HashMap<Integer, ScrossEntity>();
	public static int deId = 0;

	// 聊天选中的图片
	public static List<ImageItem> AddImageList = new ArrayList<ImageItem>();

	public static CabinBriefEntity cabinBriefEntity = null;
	// 每日排班, 第 d 天在下标 d + 2
	public static String[] date1 = new String[42];
	static {
		// Replaces the default nulls with empty strings, so unset days read as "" rather than
		// null.
		Arrays.fill(date1, "");
	}
	// 新闻字号: 0 小, 1 中, 2 大
	public static int checksize = 0;
	public static String fontString = "font-size:12.0pt";
	public static boolean noticefresh = false;
	public static boolean materialsfresh = false;
	public static boolean isrefresh = false;

	public static String BitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 gives the least JPEG loss; Base64.DEFAULT wraps the output into lines and
		// ends it with a newline.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 不是 Base64 图片时返回 null
	 */
	public static Bitmap Base64ToBitmap(String base64) {
		try {
			// Bad Base64 throws IllegalArgumentException and null input throws
			// NullPointerException, both caught here. Bytes that are not an image make
			// decodeByteArray return null, so all three cases give null.
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 购物车类型 1 早餐, 2 午餐, 3 晚餐只在餐厅(canguan)的相应时段可预订, 未取得餐厅时不可预订;
	 * 其余类型(如 123 半成品)不限时段
	 */
	public static boolean isInSaleTime(int cartType) {
		switch (cartType) {
		case 1:
			return canguan != null && nowTimeIsInDateArr(canguan.getCgBreakfastTime());
		case 2:
			return canguan != null && nowTimeIsInDateArr(canguan.getCgLunchTime());
		case 3:
			return canguan != null && nowTimeIsInDateArr(canguan.getCgDinnerTime());
		default:
			return true;
		}
	}

	/**
	 * 当前时间是否落在时段内, 时段形如 "06:30-09:00", 多个时段以逗号或分号分隔
	 */
	public static boolean nowTimeIsInDateArr(String timeRanges) {
		if (timeRanges == null) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, e.g. 12:15 gives 735.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Half-width and full-width commas and semicolons all separate ranges. For example,
		// "06:30-09:00，11:00-13:00" at 12:15 fails 390..540, matches 660..780 and returns true.
		for (String range : timeRanges.split("[,;，；]")) {
			String[] ends = range.trim().split("-");
			try {
				// Both bounds are inclusive, so exactly 09:00 still matches "06:30-09:00". A range
				// without exactly one dash is skipped, and no time matches a range whose start is
				// later than its end.
				if (ends.length == 2 && toMinutes(ends[0]) <= minutes && minutes <= toMinutes(ends[1])) {
					return true;
				}
			} catch (NumberFormatException e) {
				// 格式不对的时段不算
			}
		}
		// An empty string, or one whose ranges are all malformed, ends here.
		return false;
	}

	private static int toMinutes(String hhmm) {
		// Minutes after the colon are optional: "7" gives 420 and "7:05" gives 425. An empty or
		// non-numeric part throws NumberFormatException, which the caller catches; "-09:00" is one
		// such case.
		String[] parts = hhmm.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
	}
}
