/*
 * Robolectric tests that drive the account screens end to end against StubServer, an HTTP server
 * started once for the class. Each test opens the app from IndexActivity, taps and types into real
 * views, and steps through started activities with follow. until lets background HTTP threads and
 * the main looper run while polling. Device answers the sms and media content providers, so codes
 * the server texts reach the app's inbox reader and a gallery pick returns a file. Results are
 * checked in toasts, Constants statics, shared preferences, and the server's own user records read
 * through reflection.
 */
package com.elvaria.angelassistant;

import static com.elvaria.angelassistant.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elvaria.angelassistant.activity.AboutUsActivity;
import com.elvaria.angelassistant.activity.BindNumberActivity;
import com.elvaria.angelassistant.activity.BindPhoneNumberActivity;
import com.elvaria.angelassistant.activity.CollectionActivity;
import com.elvaria.angelassistant.activity.ComfirmPasswordActivity;
import com.elvaria.angelassistant.activity.FeedBackActivity;
import com.elvaria.angelassistant.activity.ForgetPasswordActivity;
import com.elvaria.angelassistant.activity.HealthCabinActivity;
import com.elvaria.angelassistant.activity.IndexActivity;
import com.elvaria.angelassistant.activity.LoginBindingActivity;
import com.elvaria.angelassistant.activity.LoginNewActivity;
import com.elvaria.angelassistant.activity.ModifyPasswordActivity;
import com.elvaria.angelassistant.activity.OfficeHomeActivity;
import com.elvaria.angelassistant.activity.PersonalCenterActivity;
import com.elvaria.angelassistant.activity.PersonalDataActivity;
import com.elvaria.angelassistant.activity.PhoneLoginActivity;
import com.elvaria.angelassistant.activity.RegisterActivity;
import com.elvaria.angelassistant.activity.RegisterBindingActivity;
import com.elvaria.angelassistant.activity.SetUpActivity;
import com.elvaria.angelassistant.activity.Tab_MainActivity;
import com.elvaria.angelassistant.activity.UnBoundPhoneActivity;
import com.elvaria.angelassistant.activity.UnBoundPhoneActivityTwo;
import com.elvaria.angelassistant.activity.UpdatePersonalDataActivity;
import com.elvaria.angelassistant.activity.WorkCircleActivity;
import com.elvaria.angelassistant.app.AppContext;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.utils.Files;
import com.elvaria.angelassistant.plugins.ordermeal.activity.MyAdressActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.MyOrderListActivity;
import com.elvaria.angelassistant.plugins.ordermeal.activity.OrderMealIndexActivity;
import com.elvaria.angelassistant.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account jobs: sign in four ways, register, passwords, phone binding, profile, settings, exit, user centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Started once for the class. Tests read and change its data through field, so the user
	 * records seen here are the server's own.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Before
	public void device() {
		// Registers Device under both authorities the app queries, so inbox and gallery reads
		// reach this class.
		Robolectric.setupContentProvider(Device.class, "sms");
		Robolectric.setupContentProvider(Device.class, "media");
		Device.sms.clear();
		// These statics survive between tests in one JVM; zeroing them keeps one test's landing
		// screen out of the next test.
		Constants.tab_checked = 0;
		Constants.logintto = 0;
	}

	// ---- sign in ----

	@Test
	public void phoneSignInLoadsTheProfileDepartmentsAndImThenTheTabs() throws Exception {
		Activity login = loginScreen();
		type(login, R.id.login_binding_phone, "13800000002");
		type(login, R.id.login_binding_password, "000000");
		click(login, R.id.login_binding_submit);
		// The wrong password must fail first; the same screen is then reused for the right one.
		until(() -> "登录失败 用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.login_binding_password, "654321");
		click(login, R.id.login_binding_submit);
		assertSignedIn(login, "刘洋");
		// The login request must have gone to the server over TLS.
		assertTrue(StubServer.overTls("patients/login.action"));
		assertEquals("外科", Constants.depinfo.get(0).getDepName());
		assertTrue(ECDevice.isInitialized());
		// A phone sign-in stores codetype as "2".
		assertEquals("2", prefs("setting").getString("codetype", ""));
	}

	@Test
	public void hospitalSignInWithoutPhoneBindsOneBySmsAndSignsInAgain() throws Exception {
		Activity hospital = follow(clickAndGo(loginScreen(), R.id.wit_login), LoginNewActivity.class);
		// On this screen the title bar's back key carries an image.
		assertNotNull(((ImageView) hospital.findViewById(R.id.common_titlebar_backkey)).getDrawable());
		pickHospital(hospital, 0, "市第一人民医院");
		type(hospital, R.id.newlogin_edit_username, "chenjie");
		type(hospital, R.id.newlogin_edit_password, "123456");
		clickText(hospital, "登录");
		// A user with no bound phone gets a dialog with a mobile field instead of being signed in.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_binding_mobile) != null);

		Dialog bind = ShadowDialog.getLatestDialog();
		type(bind.findViewById(R.id.dialog_binding_mobile), "13700000005");
		sendCode(bind.findViewById(R.id.btn_capchacode), "13700000005");
		// The code typed is the one the server last texted to that number.
		type(bind.findViewById(R.id.dialog_binding_captchacode), StubServer.lastSms("13700000005"));
		bind.findViewById(R.id.dialog_login).performClick();
		assertSignedIn(hospital, "陈杰");
		// The new phone is now on the signed-in user.
		assertEquals("13700000005", Constants.userentity.bphone);
	}

	@Test
	public void qqSignInOfABoundAccountGoesStraightIn() throws Exception {
		Activity login = loginScreen();
		click(login, R.id.qq_login);
		// The account whose record carries a QQ openid signs in with no further step.
		assertSignedIn(login, "张伟");
		assertEquals("3", prefs("setting").getString("codetype", ""));
		assertNotNull(Constants.userPhoto); // the QQ avatar, fetched from the stand-in
	}

	@Test
	public void firstQqSignInBindsAPhoneBySmsCode() throws Exception {
		JsonObject zhangwei = user(1001);
		// Without the openid the server finds no bound account, so the app must go to phone
		// binding. The record object is the server's own, so later asserts see its changes.
		zhangwei.remove("qqOpenid");
		Activity login = loginScreen();
		click(login, R.id.qq_login);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity bind = follow(login, BindPhoneNumberActivity.class);
		bindPhone(bind, "13800000001");
		assertSignedIn(bind, "张伟");
		// Binding wrote the openid back into the same record.
		assertEquals("qq-openid-1001", zhangwei.get("qqOpenid").getAsString());
	}

	@Test
	public void firstWeChatSignInTradesTheCodeAndBindsAPhone() throws Exception {
		Activity login = loginScreen();
		click(login, R.id.weixin_login);
		Activity wx = follow(login, WXEntryActivity.class);
		// The WeChat screen trades the auth code with the server, then starts the bind screen.
		until(() -> shadowOf(wx).peekNextStartedActivity() != null);
		assertTrue(StubServer.overTls("patients/login.action"));
		assertEquals("微信用户", Constants.wxUserInfo.getNickname());
		Activity bind = follow(wx, BindPhoneNumberActivity.class);
		bindPhone(bind, "13700000004");
		assertSignedIn(bind, "微信用户");
		assertEquals("wx-openid-2001", prefs("setting").getString("wxopenid", ""));

		// A second WeChat sign-in finds the saved binding and goes straight to the tabs.
		click(login, R.id.weixin_login);
		assertSignedIn(follow(login, WXEntryActivity.class), "微信用户");

		// An empty department list gives the processing-error toast; a 404 on the same call gives
		// the retry toast.
		assertEquals("处理数据发生异常, 请重试!", weChatSignInWhile(login, "hospital/rotaryDept/getDepId.action", "[]"));
		assertEquals("登陆失败, 请稍后重试!", weChatSignInWhile(login, "hospital/rotaryDept/getDepId.action", null));
	}

	@Test
	public void aWeChatSignInCancelledOrFailedClosesTheWeChatScreen() throws Exception {
		WXEntryActivity wx = AppHost.launch(WXEntryActivity.class, new Intent());
		SendAuth.Resp cancelled = new SendAuth.Resp();
		cancelled.errCode = -2; // the WeChat app's answer when the user cancels
		// A cancel reply must finish the WeChat screen.
		wx.onResp(cancelled);
		assertTrue(wx.isFinishing());

		// A 404 on the token exchange shows the plain failure toast.
		assertEquals("登录失败", weChatSignInWhile(loginScreen(), "sns/oauth2/access_token", null));
	}

	@Test
	public void signInOpensTheScreenItWasStartedFor() throws Exception {
		Activity login = loginScreen();
		// TO_PCENTER makes sign-in finish and open the personal centre instead of the tabs.
		Constants.logintto = Constants.TO_PCENTER;
		type(login, R.id.login_binding_phone, "13800000002");
		type(login, R.id.login_binding_password, "654321");
		click(login, R.id.login_binding_submit);
		until(() -> login.isFinishing());
		follow(login, PersonalCenterActivity.class);
	}

	// ---- register and passwords ----

	@Test
	public void phoneRegistrationTakesTheSmsCodeFromTheInbox() throws Exception {
		// The title bar's assistant key opens phone registration.
		Activity register = follow(clickAndGo(loginScreen(), R.id.common_titlebar_assistant), RegisterBindingActivity.class);
		type(register, R.id.register_binding_mobile, "13700000006");
		sendCode(register.findViewById(R.id.btn_capchacode), "13700000006");
		// The app fills the code field from the inbox; the test never types it.
		assertEquals(StubServer.lastSms("13700000006"), text(register, R.id.register_binding_captchacode));
		type(register, R.id.register_binding_password, "pass66");
		type(register, R.id.register_binding_confirmpassword, "pass66");
		clickText(register, "注册");
		until(() -> shadowOf(register).peekNextStartedActivity() != null);
		// Registration must go over TLS, after which the app returns to phone sign-in.
		assertTrue(StubServer.overTls("patients/regAppPhoneUserInfo.action"));
		Activity login = follow(register, LoginBindingActivity.class);
		type(login, R.id.login_binding_phone, "13700000006");
		type(login, R.id.login_binding_password, "pass66");
		click(login, R.id.login_binding_submit);
		// A new phone account signs in with its number as its name.
		assertSignedIn(login, "13700000006");
	}

	@Test
	public void doctorRegistrationPicksHospitalAndDepartmentAndOpensHospitalSignIn() throws Exception {
		Activity hospital = follow(clickAndGo(loginScreen(), R.id.wit_login), LoginNewActivity.class);
		Activity register = follow(clickAndGo(hospital, R.id.common_titlebar_assistant), RegisterActivity.class);
		type(register, R.id.bind_mobile_et_mobile, "13700000007");
		sendCode(register.findViewById(R.id.bind_mobile_send_capchacode), "13700000007");
		click(register, R.id.bind_mobile_submit_selecthospital);
		// Picks row 2 of the hospital list. The department list then offers that hospital's
		// departments, and row 0 is the one checked next.
		pick(2);
		click(register, R.id.bind_mobile_submit_selectdepartment);
		pick(0);
		assertEquals("心血管内科", text(register, R.id.bind_mobile_submit_selectdepartment));
		type(register, R.id.bind_mobile_et_password, "zl1234");
		type(register, R.id.bind_mobile_et_confirmpassword, "zl1234");
		type(register, R.id.bind_mobile_et_employee_code, "zhaolei");
		type(register, R.id.bind_mobile_et_name, "赵磊");
		clickText(register, "注册");
		until(() -> shadowOf(register).peekNextStartedActivity() != null);
		Activity signIn = follow(register, LoginNewActivity.class);
		// The sign-in screen opens with the new phone already filled in as the user name.
		assertEquals("13700000007", text(signIn, R.id.newlogin_edit_username));
		pickHospital(signIn, 2, "医科大学附属医院");
		type(signIn, R.id.newlogin_edit_password, "zl1234");
		clickText(signIn, "登录");
		assertSignedIn(signIn, "赵磊");
		assertEquals("心血管内科", Constants.depinfo.get(0).getDepName());
	}

	@Test
	public void forgottenPasswordIsResetBySmsThenSignsIn() throws Exception {
		Activity forget = forgetScreen("13800000003");
		type(forget, R.id.forgotpwd_et_captchacode, StubServer.lastSms("13800000003"));
		type(forget, R.id.forgotpwd_et_modify_pwd, "new666");
		type(forget, R.id.forgotpwd_et_modify_pwd_submit, "new666");
		click(forget, R.id.forgotpwd_et_commit_pwd);
		// The right code resets the password and shows the success toast.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Activity signIn = follow(forget, LoginNewActivity.class);
		pickHospital(signIn, 0, "市第一人民医院");
		// The reset account then signs in at its hospital with the new password.
		type(signIn, R.id.newlogin_edit_username, "wangfang");
		type(signIn, R.id.newlogin_edit_password, "new666");
		clickText(signIn, "登录");
		assertSignedIn(signIn, "王芳");
	}

	@Test
	public void passwordResetWithAWrongCodeIsRefused() throws Exception {
		Activity forget = forgetScreen("13800000004");
		String code = StubServer.lastSms("13800000004");
		// Picks a code that cannot match the one sent: "111111" if the real code is "000000",
		// otherwise "000000".
		type(forget, R.id.forgotpwd_et_captchacode, code.equals("000000") ? "111111" : "000000");
		type(forget, R.id.forgotpwd_et_modify_pwd, "bad666");
		type(forget, R.id.forgotpwd_et_modify_pwd_submit, "bad666");
		click(forget, R.id.forgotpwd_et_commit_pwd);
		assertEquals("修改失败，请检查您的验证码", ShadowToast.getTextOfLatestToast());
		// No screen may open after the refusal.
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	@Test
	public void signedInPasswordChangeChecksTheOldOneFirst() throws Exception {
		Activity setup = centreEntry(1000, "1", "13800000000", R.id.setup_data_layout, SetUpActivity.class);
		Activity confirm = follow(clickAndGo(setup, R.id.modify_pwd), ComfirmPasswordActivity.class);
		// A wrong old password is refused with a toast before any new one is asked for.
		type(confirm, R.id.comfirm_old_password, "654321");
		click(confirm, R.id.comfirm_commit_password);
		assertEquals("请输入正确的旧密码", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.comfirm_old_password, "123456");
		click(confirm, R.id.comfirm_commit_password);
		Activity modify = follow(confirm, ModifyPasswordActivity.class);
		type(modify, R.id.modify_password, "admin8");
		type(modify, R.id.modify_password_submit, "admin8");
		click(modify, R.id.modify_password_btn);
		// The change ends at hospital sign-in, and the server's record then holds the new
		// password.
		until(() -> modify.isFinishing());
		follow(modify, LoginNewActivity.class);
		assertEquals("admin8", user(1000).get("pwd").getAsString());
	}

	// ---- binding ----

	@Test
	public void linkedAccountsShowWhatIsBoundAndBindThePhone() throws Exception {
		Activity bind = centreEntry(1001, "1", "13800000001", R.id.bind_number, BindNumberActivity.class);
		// For user 1001 only QQ shows as bound: the hospital entry is hidden, the QQ state is
		// shown and the phone state is hidden.
		assertEquals(View.GONE, bind.findViewById(R.id.bind_hospital).getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_qq_state).getVisibility());
		assertEquals(View.GONE, bind.findViewById(R.id.bind_phone_state).getVisibility());
		Activity phone = follow(clickAndGo(bind, R.id.bind_phone), PhoneLoginActivity.class);
		type(phone, R.id.login_phone_number, "13800000001");
		type(phone, R.id.login_phone_password, "zw6666");
		click(phone, R.id.login_phone_submit);
		until(() -> shadowOf(phone).peekNextStartedActivity() != null);
		Activity register = follow(phone, RegisterBindingActivity.class);
		type(register, R.id.register_binding_mobile, "13800000001");
		sendCode(register.findViewById(R.id.btn_capchacode), "13800000001");
		type(register, R.id.register_binding_password, "zw6666");
		type(register, R.id.register_binding_confirmpassword, "zw6666");
		clickText(register, "注册");
		until(() -> register.isFinishing());
		// Resuming the binding screen reloads it, and the phone now shows as bound.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(bind);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_phone_state).getVisibility());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(bind);
		// After destroy, no receiver for ACTION_NAME1 may stay registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ACTION_NAME1")).isEmpty());
	}

	@Test
	public void aQqBoundToAnotherPhoneLeadsToChangingTheBoundPhone() throws Exception {
		Activity bind = centreEntry(1002, "2", "13800000002", R.id.bind_number, BindNumberActivity.class);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_hospital_state).getVisibility());
		// User 1002, signed in through a hospital, taps QQ; that QQ is bound to another phone, so
		// a mismatch dialog appears.
		click(bind, R.id.bind_qq_number);
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn) != null);
		Dialog mismatch = ShadowDialog.getLatestDialog();
		assertEquals("此登陆方式与QQ登陆绑定手机号码不一致", ((TextView) mismatch.findViewById(R.id.dialog_content)).getText().toString());
		mismatch.findViewById(R.id.dialog_login).performClick();
		Activity step1 = follow(bind, UnBoundPhoneActivity.class);
		// Accepting opens the change-phone flow with intentType 1.
		assertEquals(1, step1.getIntent().getIntExtra("intentType", 0));
	}

	@Test
	public void boundPhoneIsChangedAfterTheOldOneIsVerified() throws Exception {
		Activity data = centreEntry(1000, "1", "13800000000", R.id.update_personaldata, PersonalDataActivity.class);
		// Tapping the phone row starts the two-step change: verify the old number, then bind a new
		// one.
		data.findViewById(R.id.persondata_layout_mobile).performClick();
		Activity step1 = follow(data, UnBoundPhoneActivity.class);
		type(step1, R.id.unbound_phone_step_one_pn, "13800000000");
		sendCode(step1.findViewById(R.id.unbound_phone_step_one_scode), "13800000000");
		click(step1, R.id.unbound_phone_step_one_next);
		until(() -> step1.isFinishing());
		Activity step2 = follow(step1, UnBoundPhoneActivityTwo.class);
		type(step2, R.id.unbound_phone_step_two_pnumber, "13700000010");
		sendCode(step2.findViewById(R.id.unbound_phone_step_two_scode), "13700000010");
		click(step2, R.id.unbound_phone_step_two_bnumber);
		assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
		follow(step2, PersonalCenterActivity.class);
		// The server's record now carries the new bound phone.
		assertEquals("13700000010", user(1000).get("bphone").getAsString());
	}

	// ---- profile, settings, user centre, exit ----

	@Test
	public void profileEditAndAvatarAreSavedAndShownAgain() throws Exception {
		Activity centre = userCentre(1006, "2", "13900000006");
		PersonalDataActivity data = (PersonalDataActivity) follow(clickAndGo(centre, R.id.update_personaldata), PersonalDataActivity.class);
		data.findViewById(R.id.persondata_layout_name).performClick();
		Activity edit = follow(data, UpdatePersonalDataActivity.class);
		type(edit, R.id.update_personaldata, "周明");
		click(edit, R.id.common_titlebar_assistant);
		// Hands the edit screen's result back to the profile, as the framework would on return.
		shadowOf(data).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("周明", text(data, R.id.persondata_name));
		data.findViewById(R.id.persondata_layout_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_woman).performClick();
		assertEquals("女", text(data, R.id.persondata_sex));

		data.findViewById(R.id.persondata_layout_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_photo).performClick();
		Intent gallery = shadowOf(data).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Any small file will do, because Device returns its path for the picked image.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		Device.photo = photo.getPath();
		// The gallery answers with a media URI, which Device resolves to the file.
		shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The upload is done once the entity's photo field holds the server's upload path.
		until(() -> String.valueOf(Constants.userentity.headImgBase64).startsWith("upload/"));

		Object saved = Constants.userentity;
		// Back saves the profile, and the entity object is replaced when the save returns.
		data.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(() -> Constants.userentity != saved);
		assertEquals("周明", user(1006).get("name").getAsString());
		assertEquals("女", user(1006).get("sex").getAsString());
		// Name, sex and photo have all reached the server's record.
		assertEquals(Constants.userentity.headImgBase64, user(1006).get("photo").getAsString());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre);
		// After resuming, the centre shows the new name.
		assertTrue(AppHost.visibleTexts(centre).contains("周明"));
	}

	@Test
	public void cameraPhotoIsSentAsImageDataAndBecomesTheAvatar() throws Exception {
		Activity centre = userCentre(1006, "2", "13900000006");
		PersonalDataActivity data = (PersonalDataActivity) follow(clickAndGo(centre, R.id.update_personaldata), PersonalDataActivity.class);
		data.findViewById(R.id.persondata_layout_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_take_photo).performClick();
		Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
		// Taking a photo starts the system camera for a result.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The file goes where the app reads the camera's output, in the image directory.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + Files.ImagePath, "faceImage.png"))) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
		// The camera result leads to a crop request, whose result carries the cropped bitmap in
		// the "data" extra.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));

		Object saved = Constants.userentity;
		data.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(() -> Constants.userentity != saved);
		String photo = user(1006).get("photo").getAsString();
		// The photo became an upload path, both on the server and on the signed-in user.
		assertTrue(photo, photo.startsWith("upload/"));
		assertEquals(photo, Constants.userentity.headImgBase64);
	}

	@Test
	public void settingsAboutFeedbackUpdateCacheAndSignOut() throws Exception {
		Activity setup = centreEntry(1004, "1", "13800000004", R.id.setup_data_layout, SetUpActivity.class);
		// About only has to open.
		follow(clickAndGo(setup, R.id.about_us), AboutUsActivity.class);

		Activity feedback = follow(clickAndGo(setup, R.id.feedback), FeedBackActivity.class);
		type(feedback, R.id.edit, "希望增加夜间模式");
		// The counter shows the characters left: 8 typed leave 492.
		assertEquals("492字", text(feedback, R.id.text_number));
		click(feedback, R.id.common_titlebar_assistant);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server keeps feedback in a list, with the newest entry last.
		JsonArray sent = (JsonArray) field("data", JsonObject.class).get("feedback");
		assertEquals("希望增加夜间模式", sent.get(sent.size() - 1).getAsJsonObject().get("message").getAsString());

		click(setup, R.id.version_update);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The update check reports the current version as the latest.
		assertEquals("当前已是最新版本!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		DiskCache images = AppContext.getImageLoader().getDiskCache();
		// Saves one entry so that clearing the cache has something to remove.
		images.save("http://api.example/images/news.png", new ByteArrayInputStream(new byte[] { 1 }), null);
		click(setup, R.id.clear_cache);
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
		// Clearing the cache removed that entry from disk.
		assertFalse(images.get("http://api.example/images/news.png").exists());

		clickText(setup, "退出登录");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login).performClick();
		follow(setup, LoginBindingActivity.class);
		// Signing out clears the user's id, empties the stored entity and drops codetype.
		assertNull(Constants.userentity.id);
		assertEquals("", prefs("com.elvaria.angelassistant").getString("UserEntity", null));
		assertFalse(prefs("setting").contains("codetype"));
	}

	@Test
	public void userCentreShowsTheUserAndLeadsToItsScreens() throws Exception {
		Activity centre = userCentre(1003, "1", "13800000003");
		assertTrue(AppHost.visibleTexts(centre).contains("王芳"));
		// Parallel arrays: tapping entries[i] must start screens[i].
		int[] entries = { R.id.update_personaldata, R.id.setup_data_layout, R.id.bind_number, R.id.more_collection_layout,
				R.id.menu_healthcabin, R.id.menu_office, R.id.now_order, R.id.order_layout, R.id.adress_layout };
		Class<?>[] screens = { PersonalDataActivity.class, SetUpActivity.class, BindNumberActivity.class,
				CollectionActivity.class, HealthCabinActivity.class, OfficeHomeActivity.class, OrderMealIndexActivity.class,
				MyOrderListActivity.class, MyAdressActivity.class };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void userCentreKeyAsksAGuestToSignIn() throws Exception {
		Tab_MainActivity tabs = tabs();
		// A guest tapping the user-centre key is asked to sign in, and accepting opens the sign-in
		// screen.
		tabs.getCurrentActivity().findViewById(R.id.common_titlebar_backkey).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login).performClick();
		follow(tabs.getCurrentActivity(), LoginBindingActivity.class);
	}

	@Test
	public void backTwiceWithinTwoSecondsOnATabExits() throws Exception {
		Tab_MainActivity tabs = tabs();
		Activity tab = tabs.getCurrentActivity();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Kept so it can be restored after the test.
		SecurityManager before = System.getSecurityManager();
		List<Integer> exits = new ArrayList<Integer>();
		// Records each System.exit status and throws, so the exit does not end the JVM.
		System.setSecurityManager(new SecurityManager() {
			// checkPermission allows everything, so only exit is intercepted and the old manager
			// can be put back.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			// Idling first makes any earlier back press older than two seconds.
			AppHost.idle(2500);
			assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			AppHost.idle(2500);
			// 2.5 s later the press counts as a first press again and shows a second toast.
			assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(tab.isFinishing());
			AppHost.idle(1000);
			// Within one second, the third press exits.
			tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		// Exactly one exit, with status 0.
		assertEquals(List.of(0), exits);
		// Both the tab and its tab host must be finishing.
		assertTrue(tab.isFinishing() && tabs.isFinishing());
	}

	// ---- the user's part ----

	/** The start, the tabs, then the doctor tab that a guest must sign in for. */
	private static Activity loginScreen() throws Exception {
		Tab_MainActivity tabs = tabs();
		tabs.findViewById(R.id.menu_doctor).performClick();
		return follow(tabs, LoginBindingActivity.class);
	}

	private static Tab_MainActivity tabs() throws Exception {
		// Marks the first run as done, so IndexActivity goes straight to the tabs.
		prefs("FirstEnter").edit().putBoolean("isFirse", false).commit();
		Activity index = AppHost.launch(IndexActivity.class, null);
		// 3 s of idle time lets IndexActivity's delay pass before the tabs start.
		AppHost.idle(3000);
		return (Tab_MainActivity) follow(index, Tab_MainActivity.class);
	}

	/** A signed-in user's centre, from the work circle tab's title-bar key. */
	private static Activity userCentre(long id, String codeType, String phone) throws Exception {
		// A stored entity holding only an id is enough for the app to treat the user as signed in.
		prefs("com.elvaria.angelassistant").edit().putString("UserEntity", "{\"id\":" + id + "}").commit();
		prefs("setting").edit().putString("codetype", codeType).putString("bphone", phone).putString("phonenumber", phone).commit();
		Tab_MainActivity tabs = tabs();
		Activity tab = tabs.getCurrentActivity();
		// A signed-in user lands on the work circle tab.
		assertTrue(tab instanceof WorkCircleActivity);
		tab.findViewById(R.id.common_titlebar_backkey).performClick();
		return follow(tab, PersonalCenterActivity.class);
	}

	private static Activity centreEntry(long id, String codeType, String phone, int entry, Class<?> screen) throws Exception {
		return follow(clickAndGo(userCentre(id, codeType, phone), entry), screen);
	}

	private static Activity forgetScreen(String phone) throws Exception {
		Activity login = loginScreen();
		clickText(login, "忘记密码?");
		Activity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.forgotpwd_et_mobile, phone);
		sendCode(forget.findViewById(R.id.forgotpwd_send_captchacode), phone);
		return forget;
	}

	/** Binds the phone, first with a wrong code, which must sign no one in. */
	private static void bindPhone(Activity bind, String phone) throws Exception {
		type(bind, R.id.activity_bind_phone_number_input_tn, phone);
		sendCode(bind.findViewById(R.id.activity_bind_phone_number_send_msg), phone);
		// Same trick as for the password reset: the first code is sure to differ from the one
		// sent.
		type(bind, R.id.activity_bind_phone_number_input_code, "246810".equals(StubServer.lastSms(phone)) ? "135790" : "246810");
		click(bind, R.id.activity_bind_phone_number_submit);
		// Three 200 ms waits with idling give the wrong-code request time to be answered.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(200);
			AppHost.idle(10);
		}
		// A wrong code must leave the bind screen open.
		assertFalse(bind.isFinishing());
		type(bind, R.id.activity_bind_phone_number_input_code, StubServer.lastSms(phone));
		click(bind, R.id.activity_bind_phone_number_submit);
	}

	private static void pickHospital(Activity signIn, int row, String name) {
		click(signIn, R.id.newlogin_select_hospital);
		pick(row);
		assertEquals(name, text(signIn, R.id.newlogin_select_hospital));
	}

	/** Waits for the list dialog and taps its row. */
	private static void pick(int row) {
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.select_listview) != null);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_listview);
		// The row index also serves as the item id.
		list.performItemClick(null, row, row);
	}

	/** Taps a send-code button; once the app has the gateway's answer, the SMS reaches the phone's inbox. */
	private static void sendCode(View button, String phone) {
		// Counts the toasts first, so the wait below can spot the new one.
		int toasts = ShadowToast.shownToastCount();
		assertTrue(button.performClick());
		until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("稍后会收到验证码短信, 请耐心等待.", ShadowToast.getTextOfLatestToast());
		ContentValues sms = new ContentValues();
		sms.put("body", "您的验证码是" + StubServer.lastSms(phone) + "，请勿泄露。");
		// Inserting into the inbox makes Device notify observers, which is how the app learns the
		// code.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		AppHost.idle(10);
	}

	/** Waits for the sign-in chain to finish and open the tabs. */
	private static void assertSignedIn(Activity screen, String name) throws Exception {
		// The screen must both start the next activity and finish.
		until(() -> shadowOf(screen).peekNextStartedActivity() != null && screen.isFinishing());
		assertEquals(name, Constants.userentity.name);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		follow(screen, Tab_MainActivity.class);
	}

	/**
	 * Signs in with WeChat while the stand-in answers {@code path} with {@code result}, or with 404
	 * where it is null; waits for the WeChat screen to close and returns the last toast.
	 */
	private static String weChatSignInWhile(Activity login, String path, String result) throws Exception {
		// The server's map from path to handler, reached by reflection.
		@SuppressWarnings("unchecked")
		Map<String, Object> endpoints = field("endpoints", Map.class);
		Object endpoint = endpoints.remove(path);
		if (result != null) {
			Class<?> type = Class.forName("stubserver.StubServer$Endpoint");
			// A proxy of the server's Endpoint type that answers every call with result.
			endpoints.put(path, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> result));
		}
		try {
			click(login, R.id.weixin_login);
			Activity wx = follow(login, WXEntryActivity.class);
			until(() -> wx.isFinishing());
			return ShadowToast.getTextOfLatestToast();
		} finally {
			// Put back even when the sign-in fails, so later tests get the server's normal answer.
			endpoints.put(path, endpoint);
		}
	}

	private static Activity follow(Activity from, Class<?> expected) throws Exception {
		Activity next = AppHost.follow(from);
		// The next started activity must be exactly the expected class.
		assertEquals(expected, next.getClass());
		return next;
	}

	/** Taps the view and returns the screen, to follow where it leads. */
	private static Activity clickAndGo(Activity screen, int id) {
		click(screen, id);
		return screen;
	}

	private static void click(Activity screen, int id) {
		// performClick returns true only if a click listener ran; the 10 ms of idle then runs
		// whatever it posted.
		assertTrue(screen.findViewById(id).performClick());
		AppHost.idle(10);
	}

	private static void clickText(Activity screen, String label) {
		assertTrue(withText(screen.getWindow().getDecorView(), label).performClick());
		AppHost.idle(10);
	}

	private static View withText(View view, String label) {
		// Depth-first search: the first clickable TextView in child order whose text matches
		// exactly wins.
		if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void type(Activity screen, int id, String text) {
		type(screen.findViewById(id), text);
	}

	/**
	 * Sets the text directly, with no key events; the view must be a TextView.
	 */
	private static void type(View field, String text) {
		((TextView) field).setText(text);
	}

	private static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Lets the app's HTTP threads and the main thread run until the condition holds. */
	private static void until(BooleanSupplier condition) {
		// At most 500 rounds of a 10 ms sleep plus 10 ms of idle, so roughly 5 s of real time or
		// more.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			AppHost.idle(10);
		}
		// Fails if the condition still does not hold after the last round.
		assertTrue(condition.getAsBoolean());
	}

	/** The stand-in's record of a user, to see what the jobs wrote. */
	private static JsonObject user(long id) throws Exception {
		for (JsonElement u : field("data", JsonObject.class).getAsJsonArray("users")) {
			// Searches the server's users array for the matching id.
			if (u.getAsJsonObject().get("id").getAsLong() == id) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError("no user " + id);
	}

	static <T> T field(String name, Class<T> type) throws Exception {
		Field f = StubServer.class.getDeclaredField(name);
		f.setAccessible(true);
		// Reads a private field of the running server instance.
		return type.cast(f.get(StubServer.start()));
	}

	/** The device's SMS inbox and photo gallery. */
	public static class Device extends AppHost.DeviceProvider {
		/**
		 * Inbox bodies in arrival order. The list is static, so the test and the provider instance
		 * share it.
		 */
		static final List<String> sms = new ArrayList<String>();
		static String photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			// A media query gets one row holding the photo path.
			if ("media".equals(uri.getAuthority())) {
				rows.addRow(new Object[] { photo });
			}
			// SMS rows come back newest first. Each row has one value, so the projection must have
			// exactly one column.
			for (int i = sms.size() - 1; i >= 0 && "sms".equals(uri.getAuthority()); i--) {
				rows.addRow(new Object[] { sms.get(i) });
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			sms.add(values.getAsString("body"));
			// Notifying the URI wakes the app's SMS observer.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		/** The media scanner's answer for a file the camera is to write. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Every call gets back the same media URI under Intent.EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
			return out;
		}
	}
}
