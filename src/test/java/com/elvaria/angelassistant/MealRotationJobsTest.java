/*
 * Robolectric tests that start the app signed in as a given user and drive meal ordering,
 * rotation, attendance sign-in and department report screens, checking shown texts, toasts and the
 * backend's answers. Before each test, freshProcess empties the app's static state and cached
 * database helper, and afterwards zone restores the default time zone that clock changes. The
 * private helpers at the end stand for the device and other clients. start seeds preferences and
 * launches IndexActivity, open, go and next turn a click into a launched activity by reading the
 * next started intent, clock and at set the time and location, and post calls the backend
 * directly.
 */
package com.elvaria.angelassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.LoginBindingActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.database.DatabaseHelper;
import com.elvaria.angelassistant.host.LegacyGpsStatus;
import com.elvaria.angelassistant.plugins.attendance.activity.SignActivity;
import com.elvaria.angelassistant.plugins.attendance.bean.SignEntity;
import com.elvaria.angelassistant.plugins.attendance.dao.SignDao;
import com.elvaria.angelassistant.plugins.depreport.DepCradActivity;
import com.elvaria.angelassistant.plugins.depreport.ReportRegisterActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.ConfirmOrderActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.OrderMealIndexActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.ShopCartActivity;
import com.elvaria.angelassistant.plugins.ordermeal.bean.ShoppingCart;
import com.elvaria.angelassistant.plugins.rotate.activity.DepartmentListActivity;
import com.elvaria.angelassistant.plugins.rotate.activity.StudentRotateActivity;
import com.elvaria.angelassistant.plugins.rotate.activity.TeacherRotateActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The meal ordering and rotation jobs, each from the app's start as a user of the right type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatus.class)
public class MealRotationJobsTest {

	/**
	 * Captured when the class loads, so that zone can undo what clock does; otherwise a shifted
	 * default zone would carry into later tests and change every meal hour they see.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** Each test runs as in a newly started process: the app's statics and its database start empty. */
	@Before
	public void freshProcess() throws Exception {
		// The app keeps its cart, department info and the fields canguan and liteua in statics of
		// Constants; resetting them keeps leftovers of an earlier test out of this one.
		Constants.depinfo.clear();
		Constants.canguan = null;
		Constants.liteua = null;
		Constants.shopCart = new ShoppingCart();
		// DatabaseHelper's private static field instance is set to null through reflection,
		// dropping the helper that an earlier test cached.
		Field helper = DatabaseHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	@After
	public void zone() {
		TimeZone.setDefault(ZONE);
	}

	// ---- the jobs ----

	@Test
	public void orderingHomeShowsItsAdsAndTurnsThem() throws Exception {
		// center(1004) is the user centre; now_order opens the ordering home.
		Activity home = open(center(1004), R.id.now_order);
		assertTrue(home instanceof OrderMealIndexActivity);
		// Three indicator dots are expected, one for each ad.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
		ViewPager pager = (ViewPager) home.findViewById(R.id.homepage_pager);
		ImageView ad = (ImageView) pager.getChildAt(0);
		// Images load asynchronously, so the test waits until the first ad shows a bitmap 48
		// pixels wide.
		AppHost.await(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 48); // an ad of the stand-in
		int first = pager.getCurrentItem();
		// After 3000 ms of idle time the pager must have moved on exactly one item, which shows
		// the ads turn on a timer.
		AppHost.idle(3000);
		assertEquals(first + 1, pager.getCurrentItem());
	}

	@Test
	public void menusOfEachMealAddUpInTheirCarts() throws Exception {
		Activity home = open(center(1004), R.id.now_order);
		// Breakfast is opened at 08:00 because ordering is limited to each meal's hours, as
		// mealsAreOrderedOnlyInTheirHours checks.
		clock(8);
		Activity breakfast = open(home, R.id.breakfast);
		assertTrue(texts(row(breakfast, R.id.mylistview, "豆浆油条")).contains("￥5.0 元/份"));
		add(breakfast, R.id.mylistview, "豆浆油条", 2);
		add(breakfast, R.id.mylistview, "鸡蛋灌饼", 1);
		// Two 豆浆油条 at 5.0 give 10.0, so the total of 14.5 puts one 鸡蛋灌饼 at 4.5; the count 3 is the
		// number of portions, not of dishes.
		assertCart(breakfast, "3", "共￥14.5");

		clock(12);
		Activity lunch = open(home, R.id.the_lunch);
		List<String> shown = texts(lunch.findViewById(R.id.lunch_listview));
		// Category headings come before their dishes: 主食 before 米饭, and 热菜 before 宫保鸡丁.
		assertTrue(shown.toString(), shown.indexOf("主食") < shown.indexOf("米饭") && shown.indexOf("米饭") < shown.indexOf("热菜")
				&& shown.indexOf("热菜") < shown.indexOf("宫保鸡丁"));
		add(lunch, R.id.lunch_listview, "宫保鸡丁", 1);
		add(lunch, R.id.lunch_listview, "米饭", 1);
		// Lunch shows 2 portions and 16.0, not the breakfast items as well, so each meal keeps its
		// own cart.
		assertCart(lunch, "2", "共￥16.0");

		clock(18);
		Activity dinner = open(home, R.id.dinner);
		add(dinner, R.id.mylistview, "番茄炒蛋", 1);
		assertCart(dinner, "1", "共￥10.0");

		// The ingredients list is opened at 18:00 and still takes orders; three 速冻水饺 totalling
		// 60.0 puts one at 20.0.
		Activity semi = open(home, R.id.ingredients);
		add(semi, R.id.mylistview, "速冻水饺", 3);
		assertCart(semi, "3", "共￥60.0");
	}

	@Test
	public void cartChangesItsCountsAndTotal() throws Exception {
		clock(8);
		Activity breakfast = open(open(center(1004), R.id.now_order), R.id.breakfast);
		add(breakfast, R.id.mylistview, "豆浆油条", 1);
		add(breakfast, R.id.mylistview, "鸡蛋灌饼", 1);
		Activity cart = open(breakfast, R.id.shopcart_btn_balance);
		assertTrue(cart instanceof ShopCartActivity);
		assertTrue(texts(cart.findViewById(R.id.lunch_listview)).contains("营养早餐"));
		// The cart starts with the 2 portions added in breakfast.
		assertEquals("2 份", text(cart, R.id.goods_count));
		// Two more 豆浆油条 make three at 5.0, and removing 鸡蛋灌饼 leaves 3 portions and 15.0.
		add(cart, R.id.lunch_listview, "豆浆油条", 2);
		row(cart, R.id.lunch_listview, "鸡蛋灌饼").findViewById(R.id.delete_goods).performClick();
		// Lets the cart recount after the delete click before the totals are read.
		AppHost.idle(10);
		assertEquals("3 份", text(cart, R.id.goods_count));
		assertEquals("共￥15.0", text(cart, R.id.goods_price));
	}

	@Test
	public void orderIsConfirmedWithAddressAndRemarkAndSubmitted() throws Exception {
		clock(8);
		Activity center = center(1004);
		Activity breakfast = open(open(center, R.id.now_order), R.id.breakfast);
		add(breakfast, R.id.mylistview, "豆浆油条", 1);
		// The controller is kept so that the order screen can be paused and resumed later, which
		// makes it show the address chosen meanwhile.
		ActivityController<Activity> confirm = go(open(breakfast, R.id.shopcart_btn_balance), R.id.qurey_palce_order);
		Activity order = confirm.get();
		assertEquals("共1份", text(order, R.id.order_totalcount));
		assertEquals("请选择收货地址", text(order, R.id.order_adress));
		// The delivery time is only checked for its HH:MM form, since it depends on the clock.
		assertTrue(text(order, R.id.order_delivery_time).matches("\\d\\d:\\d\\d"));

		Activity addresses = open(order, R.id.order_set_address);
		clickRow((ListView) addresses.findViewById(R.id.adress_list), 0);
		assertTrue(addresses.isFinishing());
		// Choosing a row finishes the address list; the pause and resume are what bring the chosen
		// address onto the still open order screen.
		confirm.pause().resume();
		assertEquals("住院部3号楼502", text(order, R.id.order_adress));

		ActivityController<Activity> remarks = go(order, R.id.order_set_remarks);
		((EditText) remarks.get().findViewById(R.id.update_personaldata)).setText("不要香菜");
		remarks.get().findViewById(R.id.common_titlebar_assistant).performClick();
		// The remark editor's result is handed to the order screen as its activity result; without
		// this the remark would not appear there.
		returnTo(order, remarks);
		assertEquals("不要香菜", text(order, R.id.order_remarks));

		order.findViewById(R.id.now_order).performClick();
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		Activity orders = open(center, R.id.order_layout);
		// The first child of the order list is taken as the newest order, the one just placed.
		List<String> newest = texts(((ListView) orders.findViewById(R.id.order_list)).getChildAt(0));
		assertTrue(newest.toString(), newest.contains("等待卖家确认") && newest.contains("总价: 8.0元  ") && newest.get(1).startsWith("送达时间: "));
	}

	@Test
	public void signedOutBuyerSignsInFirstAndComesBackToTheOrder() throws Exception {
		clock(8);
		BaseActivity breakfast = (BaseActivity) open(open(center(1004), R.id.now_order), R.id.breakfast);
		add(breakfast, R.id.mylistview, "鸡蛋灌饼", 2);
		Activity cart = open(breakfast, R.id.shopcart_btn_balance);
		// The user signs out while the cart is open, so opening the confirm screen must send them
		// to sign in first.
		breakfast.quitCurrentUser();
		Activity confirm = open(cart, R.id.qurey_palce_order);
		// The confirm screen finishes at once, and the activity started after it is the sign-in
		// screen.
		assertTrue(confirm.isFinishing());
		Activity login = next().get();
		assertTrue(login instanceof LoginBindingActivity);
		((EditText) login.findViewById(R.id.login_binding_phone)).setText("13900000006");
		((EditText) login.findViewById(R.id.login_binding_password)).setText("123456");
		login.findViewById(R.id.login_binding_submit).performClick();
		// After signing in the app starts the confirm screen again with the same cart: two 鸡蛋灌饼 at
		// 4.5 make 9.0.
		Activity again = next().get();
		assertTrue(again instanceof ConfirmOrderActivity);
		assertEquals("共2份", text(again, R.id.order_totalcount));
		assertEquals("￥9.0", text(again, R.id.order_totalprice));
	}

	@Test
	public void myOrdersAreCancelledOrReceivedAsTheirStateAllows() throws Exception {
		// The order is placed straight with the backend, so the list below must load it from
		// there.
		long fpId = placeOrder(1004, 2);
		Activity orders = open(center(1004), R.id.order_layout);
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		View mine = list.getChildAt(0);
		assertTrue(texts(mine).contains("等待卖家确认"));
		// On an order waiting for the canteen the button cancels; the state and button texts
		// change only after the request returns, hence the wait.
		mine.findViewById(R.id.operation_btn).performClick();
		AppHost.await(() -> "订单取消".equals(text(mine, R.id.order_state)));
		assertEquals(Arrays.asList("订单取消", "已取消"), Arrays.asList(text(mine, R.id.order_state), text(mine, R.id.operation_btn)));

		// A row in 制作配送中 already exists for this user in the backend's data; its button confirms
		// receipt.
		View delivered = row(orders, R.id.order_list, "制作配送中");
		delivered.findViewById(R.id.operation_btn).performClick();
		AppHost.await(() -> "订单完成".equals(text(delivered, R.id.order_state)));
		assertEquals(Arrays.asList("订单完成", "已完成"), Arrays.asList(text(delivered, R.id.order_state), text(delivered, R.id.operation_btn)));

		// Opening the cancelled row's detail must pass the order number as the fpId extra and hide
		// the cancel button.
		Activity detail = open(mine, R.id.order_layout);
		assertEquals(fpId, detail.getIntent().getLongExtra("fpId", 0));
		assertEquals("订单取消", text(detail, R.id.state));
		assertEquals("总价: 7.5元数量:  1 份", text(detail, R.id.order_totalprice));
		assertEquals(View.GONE, detail.findViewById(R.id.cancle_order).getVisibility());
	}

	@Test
	public void aCancelTheCanteenHasOvertakenLeavesTheOrderAsItIs() throws Exception {
		// The detail screen is opened while the order still shows as waiting; its fpStats is
		// changed after that, so both cancel paths act on a screen that no longer matches the
		// backend.
		long fpId = placeOrder(1004, 2);
		Activity orders = open(center(1004), R.id.order_layout);
		View mine = ((ListView) orders.findViewById(R.id.order_list)).getChildAt(0);
		Activity detail = open(mine, R.id.order_layout);
		for (JsonElement order : AccountJobsTest.field("data", JsonObject.class).getAsJsonArray("orders")) {
			if (order.getAsJsonObject().get("fpId").getAsLong() == fpId) {
				order.getAsJsonObject().addProperty("fpStats", 30); // the canteen takes it meanwhile
			}
		}
		detail.findViewById(R.id.cancle_order).performClick();
		assertEquals("请求失败 订单已被处理，不能取消", ShadowToast.getTextOfLatestToast());
		assertEquals("等待卖家确认", text(detail, R.id.state));
		// Clears the toast shown by the detail screen, so the wait below sees only the list's own
		// answer.
		ShadowToast.reset();
		mine.findViewById(R.id.operation_btn).performClick();
		AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请求失败 订单已被处理，不能取消", ShadowToast.getTextOfLatestToast());
		// Both refusals leave the shown state unchanged.
		assertEquals("等待卖家确认", text(mine, R.id.order_state));
	}

	@Test
	public void orderWithoutRemarksShowsNone() throws Exception {
		placeOrder(1004, 2);
		Activity orders = open(center(1004), R.id.order_layout);
		Activity detail = open(((ListView) orders.findViewById(R.id.order_list)).getChildAt(0), R.id.order_layout);
		// An order placed without remarks shows an empty text, not a placeholder.
		assertEquals("", text(detail, R.id.order_remarks));
	}

	@Test
	public void addressIsAddedAndDeleted() throws Exception {
		// The controller is kept so that the list can be resumed after the add screen finishes.
		ActivityController<Activity> list = go(center(1005), R.id.adress_layout);
		ListView addresses = (ListView) list.get().findViewById(R.id.adress_list);
		int before = addresses.getAdapter().getCount();
		Activity add = open(list.get(), R.id.common_titlebar_assistant);
		// Each row of the add form opens an editor whose result type hands back to the form.
		type(add, R.id.name_layout, "陈杰");
		type(add, R.id.phone_layout, "13800000005");
		type(add, R.id.detail_adress_layout, "外科病房12床");
		add.findViewById(R.id.common_titlebar_assistant).performClick();
		AppHost.await(() -> add.isFinishing());
		// The pause and resume reload the list; it must then hold one address more.
		list.pause().resume();
		AppHost.idle(10);
		assertEquals(before + 1, addresses.getAdapter().getCount());
		// The list shows the typed detail after a fixed prefix: 外科病房12床 is listed as
		// 示例诊疗中心外科病房12床.
		View added = row(list.get(), R.id.adress_list, "示例诊疗中心外科病房12床");
		assertTrue(texts(added).contains("陈杰"));

		int position = addresses.getPositionForView(added);
		// The long-click listener is called directly with the row's position as both position and
		// id; this opens the delete dialog.
		addresses.getOnItemLongClickListener().onItemLongClick(addresses, added, position, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
		// Deleting takes the row out of the adapter at once; the resume afterwards checks that the
		// backend no longer returns it.
		assertEquals(before, addresses.getAdapter().getCount());
		list.pause().resume();
		AppHost.idle(10);
		assertFalse(texts(addresses).contains("示例诊疗中心外科病房12床"));
	}

	@Test
	public void addressesRemovedElsewhereAreGoneOnReturn() throws Exception {
		saveAddress(1005, "陈杰", "外科病房");
		ActivityController<Activity> list = go(center(1005), R.id.adress_layout);
		ListView addresses = (ListView) list.get().findViewById(R.id.adress_list);
		assertTrue(addresses.getAdapter().getCount() > 0);
		// Walks a copy of the addresses, so removals made through the backend during the loop do
		// not change the array being walked.
		for (JsonElement a : AccountJobsTest.field("data", JsonObject.class).getAsJsonArray("addresses").deepCopy()) {
			if (a.getAsJsonObject().get("userId").getAsLong() == 1005) {
				post("food/address/remove.action", "{\"userId\":1005,\"shId\":" + a.getAsJsonObject().get("shId") + "}");
			}
		}
		// Only the resume makes the screen ask again, and every address of user 1005 is then gone.
		list.pause().resume();
		AppHost.idle(10);
		assertEquals(0, addresses.getAdapter().getCount());
	}

	@Test
	public void traineeSeesTheRotation() throws Exception {
		// User 1004 gets the trainee's rotation screen, showing each department with its state.
		Activity rotation = open(start(1004), R.id.wc_opt_roundrobin);
		assertTrue(rotation instanceof StudentRotateActivity);
		assertEquals("轮转进行中", text(rotation, R.id.activity_rotate_status));
		assertTrue(texts(row(rotation, R.id.base_listview, "内科")).contains("已轮转"));
		assertTrue(texts(row(rotation, R.id.base_listview, "外科")).containsAll(Arrays.asList("轮转中", "2.0周期")));
		assertTrue(texts(row(rotation, R.id.base_listview, "儿科")).contains("未开始"));
	}

	@Test
	public void administratorSeesTheTraineesOfADepartment() throws Exception {
		// User 1000 gets the department list instead; choosing a department opens its trainees.
		Activity departments = open(start(1000), R.id.wc_opt_roundrobin);
		assertTrue(departments instanceof DepartmentListActivity);
		ListView list = (ListView) departments.findViewById(R.id.department_listview);
		assertTrue(texts(list).containsAll(Arrays.asList("内科", "外科", "儿科", "急诊科")));
		View surgery = row(departments, R.id.department_listview, "外科");
		int position = list.getPositionForView(surgery);
		list.performItemClick(surgery, position, position);
		Activity trainees = next().get();
		assertTrue(trainees instanceof TeacherRotateActivity);
		assertTrue(texts(row(trainees, R.id.base_listview, "陈杰")).contains("轮转中"));
		assertTrue(texts(row(trainees, R.id.base_listview, "李娜")).contains("培训方向: 内科"));
	}

	@Test
	public void teacherSeesTheOwnTrainees() throws Exception {
		Activity trainees = open(start(1003), R.id.wc_opt_roundrobin);
		assertTrue(trainees instanceof TeacherRotateActivity);
		List<String> shown = texts(trainees.findViewById(R.id.base_listview));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李娜", "陈杰", "已轮转", "轮转中")));
		// The adapter holds two entries beyond the three trainee rows counted here.
		assertEquals(3, ((ListView) trainees.findViewById(R.id.base_listview)).getAdapter().getCount() - 2);
	}

	@Test
	public void traineeSignsInAtTheHospital() throws Exception {
		Activity circle = start(1004);
		// The location is set before the sign screen opens, since the screen checks it as it
		// starts; 39.9043, 116.4074 lies inside the sign-in area, and 39.95 in a later test does
		// not.
		at(39.9043, 116.4074);
		Activity sign = open(circle, R.id.wc_opt_attendance);
		assertTrue(sign instanceof SignActivity);
		assertEquals("您已进入签到区域,可以打卡了!", text(sign, R.id.sign_prompt));
		sign.findViewById(R.id.sign_btn).performClick();
		assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
		// After a successful sign-in the prompt changes and the button is disabled and relabelled,
		// so a second tap is impossible from this screen.
		assertEquals("您今日已成功打卡!", text(sign, R.id.sign_prompt));
		assertFalse(sign.findViewById(R.id.sign_btn).isEnabled());
		assertEquals("已打卡", text(sign, R.id.sign_btn));
	}

	@Test
	public void traineeCardShowsTheDepartmentAndItsCode() throws Exception {
		Activity card = open(start(1004), R.id.wc_opt_report);
		assertTrue(card instanceof DepCradActivity);
		assertEquals(Arrays.asList("外科", "正在轮转"), Arrays.asList(text(card, R.id.dep_crad_name), text(card, R.id.dep_crad_state)));
		// The card's image must be the QR code of the card address followed by 1004?101; the
		// popup's code ends in 1004?103 instead.
		assertCode((ImageView) card.findViewById(R.id.crad_maxcard), CARD + "1004?101");
		card.findViewById(R.id.dep_crad_retroactive).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("李娜", ((TextView) popup.findViewById(R.id.user_name)).getText().toString());
		assertCode((ImageView) popup.findViewById(R.id.maxcard), CARD + "1004?103");
	}

	@Test
	public void teacherRegistersATraineeByScanningTheCard() throws Exception {
		// User 1004's popup is opened so that its code bitmap exists; teacher 1003 then scans that
		// bitmap.
		open(start(1004), R.id.wc_opt_report).findViewById(R.id.dep_crad_retroactive).performClick();
		ImageView card = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.maxcard);
		ActivityController<Activity> register = go(start(1003), R.id.wc_opt_report);
		Activity activity = register.get();
		assertTrue(activity instanceof ReportRegisterActivity);
		// The first two texts of the reported list are one trainee's name and department.
		assertEquals(Arrays.asList("李娜", "内科"), reportRows(activity, R.id.reported_people_listview).subList(0, 2));
		List<String> unreported = reportRows(activity, R.id.unreported_people_listview);
		assertTrue(unreported.toString(), unreported.containsAll(Arrays.asList("李娜", "儿科")));

		// Before the scan the 儿科 entry is among the unreported only.
		assertFalse(reportRows(activity, R.id.reported_people_listview).contains("儿科"));

		scan(register, card);
		assertEquals("报到成功", ShadowToast.getTextOfLatestToast());
		// After a successful scan the pager shows page 0, the reported list, which now includes
		// 儿科.
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(reportRows(activity, R.id.reported_people_listview).contains("儿科"));
		assertFalse(reportRows(activity, R.id.unreported_people_listview).contains("儿科"));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void mealsAreOrderedOnlyInTheirHours() throws Exception {
		Activity home = open(center(1004), R.id.now_order);
		clock(8);
		// One breakfast item is added at 08:00; at 12:00 the breakfast screen shows its cart as
		// empty.
		add(open(home, R.id.breakfast), R.id.mylistview, "豆浆油条", 1);
		clock(12);
		Activity late = open(home, R.id.breakfast);
		assertEquals("购物车是空的", text(late, R.id.shopcart_btn_totalprice));
		// Adding outside the meal's hours is refused with a toast, and checking out with nothing
		// chosen is refused too.
		row(late, R.id.mylistview, "豆浆油条").findViewById(R.id.add_goods).performClick();
		assertEquals("对不起,这个时间不能预订商品", ShadowToast.getTextOfLatestToast());
		late.findViewById(R.id.shopcart_btn_balance).performClick();
		assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderNeedsAnAddress() throws Exception {
		clock(8);
		Activity breakfast = open(open(center(1004), R.id.now_order), R.id.breakfast);
		add(breakfast, R.id.mylistview, "鸡蛋灌饼", 1);
		Activity order = open(open(breakfast, R.id.shopcart_btn_balance), R.id.qurey_palce_order);
		// Ordering without an address is refused, and the confirm screen stays open.
		order.findViewById(R.id.now_order).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());
	}

	@Test
	public void chosenAddressIsTheTappedOneOfTheUser() throws Exception {
		// An address is saved for user 1005 through the backend, and user 1004 opens its own
		// address list first, so a list of another user has been loaded before 1005 chooses.
		saveAddress(1005, "陈杰", "外科病房");
		open(center(1004), R.id.adress_layout);
		clock(8);
		Activity breakfast = open(open(center(1005), R.id.now_order), R.id.breakfast);
		add(breakfast, R.id.mylistview, "鸡蛋灌饼", 1);
		Activity order = open(open(breakfast, R.id.shopcart_btn_balance), R.id.qurey_palce_order);
		Activity addresses = open(order, R.id.order_set_address);
		View mine = row(addresses, R.id.adress_list, "外科病房");
		ListView list = (ListView) addresses.findViewById(R.id.adress_list);
		// The tapped row's own position is passed with id 0; the chosen address is read back from
		// Constants.liteua.
		list.performItemClick(mine, list.getPositionForView(mine), 0);
		assertEquals("外科病房", Constants.liteua.getShAddress());
	}

	@Test
	public void onlyATraineeAtTheHospitalCanSignIn() throws Exception {
		Activity circle = start(1005);
		// About 0.05 degrees of latitude north of the accepted point, this place is outside the
		// sign-in area, so the prompt says so and the button stays disabled.
		at(39.95, 116.4074);
		Activity sign = open(circle, R.id.wc_opt_attendance);
		assertEquals("您目前的位置不在打卡区域!", text(sign, R.id.sign_prompt));
		assertFalse(sign.findViewById(R.id.sign_btn).isEnabled());
	}

	@Test
	public void gpsTurnedOnInTheSettingsLetsTheTraineeSignIn() throws Exception {
		Activity circle = start(1004);
		at(39.9043, 116.4074);
		// GPS is switched off before the sign screen opens, so the screen must start the system's
		// location settings.
		shadowOf((LocationManager) circle.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<Activity> sign = go(circle, R.id.wc_opt_attendance);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent().getAction());
		// Stopping and restarting the screen stands for leaving for the settings and coming back;
		// at turns GPS on again in between, and the restarted screen must check the location anew
		// and enable the button.
		sign.pause().stop();
		at(39.9043, 116.4074);
		sign.restart().resume();
		assertEquals("您已进入签到区域,可以打卡了!", text(sign.get(), R.id.sign_prompt));
		assertTrue(sign.get().findViewById(R.id.sign_btn).isEnabled());
	}

	@Test
	public void aSignRecordIsUpdatedInPlace() throws Exception {
		SignDao dao = new SignDao(RuntimeEnvironment.getApplication());
		SignEntity sign = new SignEntity("签到", System.currentTimeMillis());
		dao.insert(sign);
		sign.setSignTitle("签退");
		// update on the inserted entity replaces its row instead of adding a second one, so one
		// record holding the new title remains.
		dao.update(sign);
		assertEquals(1, dao.query().size());
		assertEquals("签退", dao.query().get(0).getSignTitle());
	}

	@Test
	public void secondSignInOfTheDayIsRefused() throws Exception {
		// Today's date in the device's time zone; the sign-in for user 1005 is posted to the
		// backend first, so the app's own attempt is the second of the day.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		post("hospital/attendance/doAttendance.action", "{\"userId\":1005,\"checkTime\":\"" + today + "\",\"depId\":102,\"type\":0}");
		Activity circle = start(1005);
		at(39.9042, 116.4075);
		open(circle, R.id.wc_opt_attendance).findViewById(R.id.sign_btn).performClick();
		assertEquals("打卡失败，请重试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanningAnAlreadyReportedCardShowsTheUnreported() throws Exception {
		// User 1004's card has already been reported, so scanning it is refused and the register
		// switches to page 1, the unreported list.
		ImageView card = (ImageView) open(start(1004), R.id.wc_opt_report).findViewById(R.id.crad_maxcard);
		ActivityController<Activity> register = go(start(1003), R.id.wc_opt_report);
		scan(register, card);
		assertEquals("该学员已报到", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ViewPager) register.get().findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void scanningACodeThatIsNoCardIsRefused() throws Exception {
		// The ringer is silenced as in scan before the capture screen opens.
		ActivityController<Activity> register = go(start(1003), R.id.wc_opt_report);
		((AudioManager) register.get().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		ActivityController<Activity> capture = go(register.get(), R.id.titlebar_assistant_opt);
		// A 300 by 300 QR code of a plain address that is not a card.
		BitMatrix code = new MultiFormatWriter().encode("http://portal.example/", BarcodeFormat.QR_CODE, 300, 300);
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// Index i is turned into x = i % 300 and y = i / 300, so i = 301 is pixel (1, 1); each
		// module becomes black or white.
		for (int i = 0; i < 300 * 300; i++) {
			picture.setPixel(i % 300, i / 300, code.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE);
		}
		AppHost.showPicture(capture.get(), picture);
		// The capture screen must reject the decoded text with this toast instead of returning it.
		AppHost.await(() -> "Scan failed!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reportListFollowsTheStartDate() throws Exception {
		// User 1000's register lists both 内科 and 外科 with the default start date.
		Activity register = open(start(1000), R.id.wc_opt_report);
		List<String> all = reportRows(register, R.id.reported_people_listview);
		assertTrue(all.toString(), all.containsAll(Arrays.asList("内科", "外科")));
		// The list's grandparent is the page view that also holds its start-date button.
		View reported = (View) register.findViewById(R.id.reported_people_listview).getParent().getParent();
		reported.findViewById(R.id.report_start_btn).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) picker.findViewById(R.id.datepicker);
		// DatePicker months count from 0, so the initial date is 3 September 2013.
		assertEquals(Arrays.asList(2013, 8, 3), Arrays.asList(date.getYear(), date.getMonth(), date.getDayOfMonth()));
		// Month 11 is December, shown on the button as 2026-12-01.
		date.updateDate(2026, 11, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(50);
		assertEquals("2026-12-01", text(reported, R.id.report_start_btn));
		List<String> late = reportRows(register, R.id.reported_people_listview);
		// From that date on only 外科 remains.
		assertTrue(late.toString(), late.contains("外科") && !late.contains("内科"));
	}

	@Test
	public void reportListEmptiedByTheStartDateComesBack() throws Exception {
		Activity register = open(start(1000), R.id.wc_opt_report);
		ListView list = (ListView) register.findViewById(R.id.reported_people_listview);
		View reported = (View) list.getParent().getParent();
		reportRows(register, R.id.reported_people_listview);
		// A start date in 2030 leaves the list empty and shows the loaded view; going back to 2013
		// hides it and brings the rows back.
		startDate(reported, 2030);
		assertEquals(View.VISIBLE, reported.findViewById(R.id.loaded).getVisibility());
		assertEquals(0, list.getCount());
		startDate(reported, 2013);
		assertEquals(View.GONE, reported.findViewById(R.id.loaded).getVisibility());
		assertTrue(reportRows(register, R.id.reported_people_listview).contains("内科"));
	}

	@Test
	public void nextUserSignedInGetsTheirOwnDepartments() throws Exception {
		// User 1004 signs in first in the same process; the card of user 1005, signed in next,
		// must carry 1005's own value, 1005?102.
		start(1004);
		Activity card = open(start(1005), R.id.wc_opt_report);
		assertCode((ImageView) card.findViewById(R.id.crad_maxcard), CARD + "1005?102");
	}

	// ---- the host's part ----

	private static final String CARD = "http://portal.example/interfaces/downloadYSApp.action?";

	/** Starts the app signed in as the user and returns the work circle, the first tab. */
	private static Activity start(long userId) throws Exception {
		// Writes the first-run flags isFirse and isSoupon as false and a UserEntity holding only
		// the id; commit writes them before IndexActivity reads them.
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("FirstEnter", 0).edit().putBoolean("isFirse", false).commit();
		context.getSharedPreferences("fristrun", 0).edit().putBoolean("isSoupon", false).commit();
		context.getSharedPreferences("com.elvaria.angelassistant", 0).edit().putString("UserEntity", "{\"id\":" + userId + "}").commit();
		// IndexActivity moves on after a delay; 3000 ms of idle time lets it start the tab
		// activity that follow returns, and getCurrentActivity gives its first tab.
		Activity index = AppHost.launch(IndexActivity.class, null);
		AppHost.idle(3000);
		return ((Tab_MainActivity) AppHost.follow(index)).getCurrentActivity();
	}

	/** The user centre, reached from the work circle's title bar. */
	private static Activity center(long userId) throws Exception {
		// The title bar's back key of the work circle leads to the user centre.
		return open(start(userId), R.id.common_titlebar_backkey);
	}

	/** Clicks the view and launches the activity that the click started. */
	private static Activity open(Activity from, int view) throws Exception {
		// Drops the controller; go and next keep it when a test needs to pause or resume the
		// screen.
		return go(from, view).get();
	}

	private static Activity open(View from, int view) throws Exception {
		// Unlike go, nothing idles between the click and next; next waits for the started intent
		// itself.
		from.findViewById(view).performClick();
		return next().get();
	}

	private static ActivityController<Activity> go(Activity from, int view) throws Exception {
		from.findViewById(view).performClick();
		// Lets the click's immediate work run before the started intent is looked for.
		AppHost.idle(10);
		return next();
	}

	/** Launches the activity started last, keeping its controller so that it can be resumed later. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> next() throws Exception {
		Intent intent = nextIntent();
		// The class comes from the intent's component name, so the activity is built with the very
		// intent the app sent.
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume; the idle after it lets its
		// first loads run.
		ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		AppHost.idle(50);
		return controller;
	}

	/** The activity started last, once a request under way has started one. */
	private static Intent nextIntent() throws Exception {
		// Screens often start the next activity after a background request, so the intent is
		// polled for up to 100 rounds of a 20 ms sleep and 10 ms of idle time; if none comes it
		// returns null, and next then fails on the null intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(20);
			AppHost.idle(10);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent;
	}

	/** Hands the result of the finished callee back to the caller that started it for a result. */
	private static void returnTo(Activity caller, ActivityController<Activity> callee) {
		// Passes the callee's starting intent with its result code and data, which the caller
		// matches to the request it started for a result.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee.get()).getResultCode(), shadowOf(callee.get()).getResultIntent());
	}

	/** Types the text into the editor that the row opens, and saves it. */
	private static void type(Activity form, int rowId, String text) throws Exception {
		// The row opens an editor; the text is saved with the title bar button and the result is
		// handed back to the form.
		ActivityController<Activity> editor = go(form, rowId);
		((EditText) editor.get().findViewById(R.id.update_personaldata)).setText(text);
		editor.get().findViewById(R.id.common_titlebar_assistant).performClick();
		returnTo(form, editor);
	}

	private static void clickRow(ListView list, int position) {
		// The position is counted from the first data row, so with one header clickRow(list, 0)
		// clicks child 1 and reports position 0; only rows currently laid out can be clicked.
		list.performItemClick(list.getChildAt(position + list.getHeaderViewsCount()), position, position);
	}

	/** Taps the dish's add key the given number of times. */
	private static void add(Activity menu, int listId, String dish, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			// The row is looked up again before each tap, because the list may redraw its rows
			// after an add.
			row(menu, listId, dish).findViewById(R.id.add_goods).performClick();
			AppHost.idle(50);
		}
	}

	private static void assertCart(Activity menu, String count, String total) {
		// Count and total are compared as one list, so a failure shows both.
		assertEquals(Arrays.asList(count, total), Arrays.asList(text(menu, R.id.shopcart_tv_totalcount), text(menu, R.id.shopcart_btn_totalprice)));
	}

	/** Picks the first of January of the year as the report list's start date. */
	private static void startDate(View reported, int year) {
		// Opens the date picker, sets the year with month 0 and day 1, that is 1 January, and
		// confirms; the idle lets the list reload.
		reported.findViewById(R.id.report_start_btn).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(50);
	}

	/** The trainees' names and departments shown in the report list, in order. */
	private static List<String> reportRows(Activity register, int listId) {
		// Idles first, so rows that arrived from the backend are laid out before their texts are
		// read.
		AppHost.idle(50);
		return texts(register.findViewById(listId));
	}

	/** Another client of the backend places an order of one dish for the user; returns its number. */
	private static long placeOrder(long userId, long fdId) throws Exception {
		// The backend's result is the new order's number as text; fdId is the dish, ordered once,
		// for canteen 1.
		return Long.parseLong(post("food/dingDan/save.action", "{\"userId\":" + userId + ",\"cgId\":1,\"fpUserName\":\"李娜\","
				+ "\"fpUserAddress\":\"住院部3号楼502\",\"foodList\":[{\"fdId\":" + fdId + ",\"fdNum\":1}]}"));
	}

	/** Posts the parameters to the backend as the app does, and returns the result. */
	private static String post(String path, String params) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://api.example/interfaces/" + path).openConnection();
		http.setDoOutput(true);
		// The parameters go as one form field, dbParams, URL-encoded in UTF-8, and the answer's
		// JSON field result is returned.
		http.getOutputStream().write(("dbParams=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("result");
		}
	}

	/** The user saves an address from another device. */
	private static void saveAddress(long userId, String name, String address) throws Exception {
		// Saves the address for the user through the backend, as another device would, before the
		// app loads its list.
		post("food/address/save.action", "{\"userId\":" + userId + ",\"shName\":\"" + name + "\",\"shPhone\":\"13800000005\",\"shAddress\":\"" + address + "\"}");
	}

	/** The device's location providers report a fix at the place. */
	private static void at(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		// Grants fine location and phone state permissions, so the sign screen can read the
		// location without asking.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// GPS is turned on, and the same location, stamped with the current time, becomes the last
		// known one of every provider, so whichever provider the app asks gives this place.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		for (String provider : manager.getAllProviders()) {
			shadowOf(manager).setLastKnownLocation(provider, fix);
		}
	}

	/** The image shows the QR code of the text (300 px, error correction H), with the user's picture over its middle. */
	private static void assertCode(ImageView image, String text) throws Exception {
		// Encodes the expected code at 300 pixels with error correction H, the same size as the
		// shown bitmap, and compares them pixel by pixel.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H));
		int wrong = 0;
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// The 59 by 59 pixel square around the centre, x and y from 121 to 179, holds the
				// user's picture and is skipped: (150, 150) is skipped, while (100, 150) is
				// checked.
				boolean picture = Math.abs(x - 150) < 30 && Math.abs(y - 150) < 30;
				// A pixel counts as dark when it is not fully transparent and its red value is
				// below 128.
				boolean dark = Color.alpha(bitmap.getPixel(x, y)) != 0 && Color.red(bitmap.getPixel(x, y)) < 128;
				wrong += !picture && dark != code.get(x, y) ? 1 : 0;
			}
		}
		// A single mismatched pixel outside the picture fails the check.
		assertEquals(0, wrong);
	}

	/** The teacher opens the scanner from the register and the device's camera shows it the trainee's card; the result comes back. */
	private static void scan(ActivityController<Activity> register, ImageView card) throws Exception {
		((AudioManager) register.get().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// The capture screen is opened from the register's title bar and shown the card's bitmap
		// as the camera picture.
		ActivityController<Activity> capture = go(register.get(), R.id.titlebar_assistant_opt);
		AppHost.showPicture(capture.get(), ((BitmapDrawable) card.getDrawable()).getBitmap());
		// Decoding runs in the background, so the loop polls for up to 100 rounds until the
		// capture screen finishes.
		for (int i = 0; i < 100 && !capture.get().isFinishing(); i++) {
			Thread.sleep(20);
			AppHost.idle(10);
		}
		assertTrue(capture.get().isFinishing());
		// The register is paused while the result is handed back and then resumed, as when
		// returning from the scanner; the resume makes it load its lists again.
		register.pause();
		returnTo(register.get(), capture);
		register.resume();
		AppHost.idle(50);
	}

	/** Sets the device's clock to the given hour of the day, as the user's time zone shows it. */
	private static void clock(int hour) {
		// Minutes since midnight UTC, seconds ignored.
		long utcMinute = System.currentTimeMillis() / 60000 % 1440;
		// The offset in minutes that makes local time the given hour, kept within -720 to 719. At
		// 10:30 UTC (630) and hour 8 it is floorMod(480 - 630 + 720, 1440) - 720 = -150, so
		// UTC-2:30 shows 08:00; for hour 18 it is 450, UTC+7:30.
		long offset = Math.floorMod(hour * 60 - utcMinute + 720, 1440) - 720;
		// Only the default zone changes, not the system clock; zone restores it after each test.
		TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "device"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The shown row of the activity's list that holds the text. */
	private static View row(Activity activity, int listId, String text) throws Exception {
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		// Rows fill in asynchronously, so the lookup is tried up to 100 times with 20 ms of idle
		// time and a 20 ms sleep; only children currently laid out are searched.
		for (int tries = 0; tries < 100; tries++) {
			AppHost.idle(20);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
			Thread.sleep(20);
		}
		// Lists all texts of the list, so a failure shows what the list did hold.
		throw new AssertionError(text + " not in " + texts(list));
	}

	private static List<String> texts(View view) {
		// Collects texts depth first, in layout order; buttons and edit fields are TextViews too,
		// so their labels are included, while other leaf views add nothing.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
