/*
 * Shows one admission case record fetched from the server and lets a reviewing user reject it or
 * pass it. onCreate binds the views and decides whether the review panel is visible, using the
 * user type and the case state passed in the Intent. It then calls onLoadScoreDataSet, which posts
 * the case id. On success the reply is parsed into BigCasesAll, a row list is built for the
 * expandable list view, and the patient, visit and signature text views are filled. The reject and
 * pass buttons set status to 5 or 15 and call onLoadScoreDataSet1, which posts that status with
 * the user id and closes the screen when the reply passes its check. Tapping a section title hides
 * or shows that section by flipping a string flag, "0" for shown and "1" for hidden.
 */
package com.elvaria.angelassistant.plugins.largecases.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.plugins.largecases.adapter.LargeCasesDetailAdapter;
import com.elvaria.angelassistant.plugins.largecases.bean.BigCasesAll;
import com.elvaria.angelassistant.plugins.largecases.bean.BigCasesEntity;
import com.elvaria.angelassistant.plugins.largecases.bean.CasesSubmit;
import com.elvaria.angelassistant.selfViews.MyListView;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick picks the action from the view id of the two
 * review buttons, the five section titles and the present-illness arrow.
 */
public class LargeCasesDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "LargeCasesDetailActivity";
	private TextView common_titlebar_title;//标题
    /**
     * The review panel holding the physician name and the reject and pass buttons; onCreate and a
     * successful submit change its visibility.
     */
    private  LinearLayout sick_detail_linear_layout;//审核布局
	//**********公共变量的获取区域*****************************************************
	private ScrollView cases_scroll;

	//**********病例查询数据填充区*****************************************************
	//患者基本信息
	private TextView patient_name;//患者姓名
	private TextView patient_sex;//患者性别
	private TextView patient_age;//患者年龄
	private TextView patient_nation;//民族
	private TextView patient_marriage;//婚姻状况
	private TextView patient_area;//所在科室
	private TextView patient_occupation;//患者职业
	private TextView patient_address;//患者居住地址
	private TextView patient_ancestral;//籍贯

	//患者就诊信息
	private TextView doctor_date;//就诊日期
	private TextView creation_date;//创建日期
	private TextView  hos_number;//住院号
	private TextView inpatient_area;//病区
	private TextView bed_number;//病床号
	private TextView description;//病史陈述者
	private TextView relationship;//与患者关系

	//上级医生审核
	private TextView physician;//主治医生
	private Button reject_btn;//驳回按钮
	private Button through_btn;//通过按钮
	private TextView chief_complaint;//主诉
	private TextView medical_history;//现病史
	private TextView c_ryzd_text;//入院诊断标题
	private TextView c_ryzd;//入院诊断
	private TextView c_ryzd_qian;//医生签字
	private TextView c_ryzd_date;//入院诊断签字时间
	private TextView cblzy_text;//病例摘要标题
	private TextView cblzy;//病例摘要
	private TextView cblzy_qian;//病例摘要医生签字
	private TextView cblzy_date;//病例摘要签字时间

	//标题右边的展开/收起箭头
	private ImageView chief_complaint_img;//主诉右边的图片索引
	private ImageView medical_history_img;//现病史右边的图片索引
	private ImageView ccbzd_img;//初诊病证诊断右边图片索引
	private ImageView cblzy_img;//病例摘要右边图片索引
	private ImageView c_ryzd_img;//入院诊断右边图片索引

	private TextView chief_complaint_text;//主诉标题索引
	private TextView medical_history_text;//现病史标题索引
	private TextView ccbzd_text;//初诊病证诊断标题索引
	//**********公共变量的定义区域******************************************************
	boolean flag = true;
	/**
	 * Section toggle flags: "0" means the body is visible with the down arrow, "1" means hidden
	 * with the push arrow. Each starts at "0" to match the arrows set in onCreate.
	 */
	String str_ryzd = "0";
	String str_ccbzd = "0";
	String str_cblzy = "0";
	String str_zs = "0";
	String str_xbs = "0";
	/**
	 * status is the review result to send (5 reject, 15 pass) and is put back to 0 after a submit
	 * reply. cstate and cid come from the Intent extras; cstate starts at -1, a value the hide
	 * check in onCreate does not match.
	 */
	long status = 0,cstate = -1, cid = 0;


	/**
	 * Created on the first successful load and then reused; until then it is null, so the
	 * item-click guard ignores taps.
	 */
	LargeCasesDetailAdapter lcAdapter;
	private TextView ccbzd;//初诊病症诊断
	/**
	 * List of history and exam rows; each row's expansion is toggled by the item-click listener
	 * set in onCreate.
	 */
	private MyListView mylistview;//病例条目列表
	/**
	 * Static, so one client serves every instance of this activity; its failure hook returns null
	 * for every failed request.
	 */
	private static SyncHttpClient syncHttpClient = new SyncHttpClient() {

		@Override
		public String onRequestFailed(Throwable throwable, String s) {
			return null;
		}
	};

	BigCasesEntity biEntity = new BigCasesEntity();
	/**
	 * Rows for the list view, appended in display order by parseData and passed to the adapter.
	 */
	List<BigCasesEntity> bcelist = new ArrayList<BigCasesEntity>();
	CasesSubmit cSubmit = new CasesSubmit();
	List<CasesSubmit> casesSubmits = new ArrayList<CasesSubmit>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or each lookup returns null.
		setContentView(R.layout.activity_largecases_detail);
		 
		common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
		common_titlebar_title.setText("入院病例");

        sick_detail_linear_layout = (LinearLayout) findViewById(R.id.sick_detail_linear_layout);

        // Review panel visibility by user type: types 0 to 3 show it, type 4 hides it, and any
        // other type keeps the layout's own setting. Nothing changes when no user id is logged in.
        if (Constants.userentity != null && Constants.userentity.id != null) {
            if (Constants.depRotate.getUserType() == 1 || Constants.depRotate.getUserType() == 2 || Constants.depRotate.getUserType() == 0 || Constants.depRotate.getUserType() == 3)
            {
                sick_detail_linear_layout.setVisibility(View.VISIBLE);
            } else if (Constants.depRotate.getUserType() == 4)
            {
                        sick_detail_linear_layout.setVisibility(View.GONE);
            }
        }

		//病历id,用来连接服务器的
		Intent intent = getIntent();
		// Both extras are read as Serializable, cast to Long and unboxed into the long fields.
		if(intent != null){
			cstate =  (Long) intent.getSerializableExtra("cstate");
			cid = (Long) intent.getSerializableExtra("cid");
		}

		// This runs after the user-type check, so for case states 0, 5 and 15 the panel is hidden
		// even for types 0 to 3. 5 and 15 are the same numbers onClick sends as the reject and
		// pass status.
		if(cstate == 0 || cstate == 5 || cstate == 15){
			sick_detail_linear_layout.setVisibility(View.GONE);
		}


		cases_scroll = (ScrollView) findViewById(R.id.cases_scroll);
		mylistview = (MyListView) findViewById(R.id.mylistview);
		//*******病案查询详情填充区域********************************************************************************
		//患者基本信息
		patient_name = (TextView) findViewById(R.id.patient_name);//患者姓名
		patient_sex = (TextView) findViewById(R.id.patient_sex);//患者性别
		patient_age = (TextView) findViewById(R.id.patient_age);//患者年龄
		patient_nation = (TextView) findViewById(R.id.patient_nation);//民族
		patient_marriage = (TextView) findViewById(R.id.patient_marriage);//婚姻状况
		patient_area = (TextView) findViewById(R.id.patient_area);//所在科室
		patient_occupation = (TextView) findViewById(R.id.patient_occupation);//患者职业
		patient_address = (TextView) findViewById(R.id.patient_address);//患者居住地址
		patient_ancestral = (TextView) findViewById(R.id.patient_ancestral);//籍贯

		//患者就诊信息
		doctor_date = (TextView) findViewById(R.id.hospital_doctor_date);//就诊日期
		creation_date = (TextView) findViewById(R.id.hospital_creation_date);//创建日期
		hos_number = (TextView) findViewById(R.id.hospital_number);//住院号
		inpatient_area = (TextView) findViewById(R.id.hospital_inpatient_area);//病区
		bed_number = (TextView) findViewById(R.id.hospital_bed_number);//病床号
		description = (TextView) findViewById(R.id.hospital_history_description);//病史陈述者
		relationship = (TextView) findViewById(R.id.hospital_relationship);//与患者关系

		//主治医生对病情审讯
		physician = (TextView) findViewById(R.id.resident_physician);//主治医生
		reject_btn = (Button) findViewById(R.id.reject_btn);//驳回
		through_btn = (Button) findViewById(R.id.through_btn);//通过
		chief_complaint = (TextView) findViewById(R.id.chief_complaint);//主诉
		medical_history = (TextView) findViewById(R.id.medical_history);//现病史
		c_ryzd_text = (TextView) findViewById(R.id.c_ryzd_text);//入院诊断标题
		c_ryzd = (TextView) findViewById(R.id.c_ryzd);//入院诊断
		c_ryzd_qian = (TextView) findViewById(R.id.c_ryzd_qian);//入院诊断医生签字
		c_ryzd_date = (TextView) findViewById(R.id.c_ryzd_date);//入院诊断医生签字时间
		cblzy_text = (TextView) findViewById(R.id.cblzy_text);//病例摘要标题
		cblzy = (TextView) findViewById(R.id.cblzy);//病例摘要
		cblzy_qian = (TextView) findViewById(R.id.cblzy_qian);//病例摘要医生签字
		cblzy_date = (TextView) findViewById(R.id.cblzy_date);//病例摘要医生签字时间

		chief_complaint_text = (TextView) findViewById(R.id.chief_complaint_text);//主诉标题
		medical_history_text = (TextView) findViewById(R.id.medical_history_text);//现病史标题
		ccbzd = (TextView) findViewById(R.id.ccbzd);//初诊病症诊断
		ccbzd_text = (TextView) findViewById(R.id.ccbzd_text);//初诊病症诊断标题


		chief_complaint_img = (ImageView) findViewById(R.id.chief_complaint_img);//主诉
		medical_history_img = (ImageView) findViewById(R.id.medical_history_img);//现病史
		ccbzd_img = (ImageView) findViewById(R.id.ccbzd_img);//初诊病症诊断
		cblzy_img = (ImageView) findViewById(R.id.cblzy_img);//病例摘要
		c_ryzd_img= (ImageView) findViewById(R.id.c_ryzd_img);//入院诊断

		// All five arrows start in the down state, which matches the "0" (shown) value of the
		// toggle flags.
		chief_complaint_img.setBackgroundResource(R.drawable.rotate_title_down);
		medical_history_img.setBackgroundResource(R.drawable.rotate_title_down);
		ccbzd_img.setBackgroundResource(R.drawable.rotate_title_down);
		cblzy_img.setBackgroundResource(R.drawable.rotate_title_down);
		c_ryzd_img.setBackgroundResource(R.drawable.rotate_title_down);


		//*******设置点击事件*****************************************************************

		reject_btn.setOnClickListener(this);//驳回
		through_btn.setOnClickListener(this);//通过
		c_ryzd_text.setOnClickListener(this);//入院诊断标题
		ccbzd_text.setOnClickListener(this);//初诊病症诊断标题
		cblzy_text.setOnClickListener(this);//病例摘要诊断标题
		chief_complaint_text.setOnClickListener(this);//主诉标题
		medical_history_text.setOnClickListener(this);//现病史标题
		medical_history_img.setOnClickListener(this);//现病史下拉箭头

		// Tapping a row flips that entity's isExpand flag and calls the adapter's no-argument
		// setDataSet to redraw. The tap position is used directly as the adapter item index.
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(lcAdapter != null)
				{
					BigCasesEntity entity = (BigCasesEntity) lcAdapter.getItem(position);
					if(entity != null)
					{
						if(entity.isExpand)
						{
							entity.isExpand = false;
						}else{
							entity.isExpand = true;
						}
						lcAdapter.setDataSet();
					}
				}
			}
		});

		// The load runs once per onCreate, after every view is bound, because the response handler
		// writes into these view fields.
		onLoadScoreDataSet();
	}

	///加载病例详情
	private void onLoadScoreDataSet() {
		// Posts only the case id. Utils.getHttpEntity builds the request body from the map, and
		// the reply goes to the handler below.
		String urlString = "https://cases.example/interfaces/hospital/bigCases/bigCasesInfo.action";
        Map<String, Object> paramMap = new HashMap<String, Object>();

		paramMap.put("cid", cid);
		HttpEntity he = Utils.getHttpEntity(LargeCasesDetailActivity.this, paramMap);
		// onSuccess runs parseData inside a try, so an exception while parsing or filling views is
		// logged through LogUtil, and any views already filled keep their text.
		syncHttpClient.post(this, urlString, he, null, new MsgpackHttpResponseHandler(LargeCasesDetailActivity.this, urlString, false) {
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i(TAG, "success===" + response.toString());
			}

			@Override
			public void onFailure(Throwable error) {
				Log.i(TAG, "onFailure===" + error.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				}
			}

			private void failure() {

			}

			/**
			 * 数据解析
			 */
			private void parseData(JSONObject response) throws Exception {

				// The "result" field holds the case as a JSON string, which Gson maps onto
				// BigCasesAll. getString throws if the field is absent; success() catches and logs
				// that.
				String res = response.getString("result");
				Type type = new TypeToken<BigCasesAll>() {
				}.getType();
				Gson gson = new Gson();
				BigCasesAll reEntities = gson.fromJson(res, type);

				// Rows are built in display order. The first row of each history group carries the
				// group title, its first subtitle and content, and type 3. The rows that follow
				// set only a title and content and leave type at its default.
				BigCasesEntity biEntity = new BigCasesEntity();
				biEntity.setR_big_title("既往史");
				biEntity.setRc_title("平时一般健康状况");
				biEntity.setRc_content(reEntities.getCybjkqk());
				biEntity.setType(3);
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("传染病史");
				biEntity.setC_Content(reEntities.getCcrbs());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("手术外伤史");
				biEntity.setC_Content(reEntities.getCsswss());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("药物过敏史");
				biEntity.setC_Content(reEntities.getCywgms());
				bcelist.add(biEntity);

				biEntity = new BigCasesEntity();
				biEntity.setR_big_title("系统回顾");
				biEntity.setRc_title("呼吸系统");
				biEntity.setRc_content(reEntities.getChxxt());
				biEntity.setType(3);
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("循环系统");
				biEntity.setC_Content(reEntities.getCxuhxt());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("消化系统");
				biEntity.setC_Content(reEntities.getCxihxt());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("泌尿系统");
				biEntity.setC_Content(reEntities.getCmlxt());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("血液系统");
				biEntity.setC_Content(reEntities.getCxyxt());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("内分泌系统");
				biEntity.setC_Content(reEntities.getCnfmxt());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("神经系统");
				biEntity.setC_Content(reEntities.getCsjxt1());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("生殖系统");
				biEntity.setC_Content(reEntities.getCszxt());
				bcelist.add(biEntity);
				biEntity = new BigCasesEntity();
				biEntity.setcTitle("肌肉骨关节系统");
				biEntity.setC_Content(reEntities.getCggjxt());
				bcelist.add(biEntity);

				biEntity = new BigCasesEntity();
				biEntity.setcTitle("个人史");
				biEntity.setC_Content(reEntities.getCgrs());
				bcelist.add(biEntity);

				biEntity = new BigCasesEntity();
				biEntity.setcTitle("月经婚姻史");
				biEntity.setC_Content(reEntities.getCyjhys());
				bcelist.add(biEntity);

				biEntity = new BigCasesEntity();
				biEntity.setcTitle("家庭史");
				biEntity.setC_Content(reEntities.getCjts());
				bcelist.add(biEntity);

				// The physical-exam group starts with a type 1 vital-signs row, which carries the
				// group title and the seven measurement fields instead of a text body.
				BigCasesEntity biEntity01 = new BigCasesEntity();
				biEntity01.setBigTitle("体格检查");
				biEntity01.setcTitle("生命体征");
				biEntity01.setCsmtzBp(reEntities.getCsmtzBp());
				biEntity01.setCsmtzC(reEntities.getCsmtzC());
				biEntity01.setCsmtzCf1(reEntities.getCsmtzCf1());
				biEntity01.setCsmtzCf2(reEntities.getCsmtzCf2());
				biEntity01.setCsmtzP(reEntities.getCsmtzP());
				biEntity01.setCsmtzR(reEntities.getCsmtzR());
				biEntity01.setCsmtzT(reEntities.getCsmtzT());
				biEntity01.setType(1);
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("一般情况");
				biEntity01.setC_Content(reEntities.getCybqk1());
				bcelist.add(biEntity01);
				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("皮肤粘膜");
				biEntity01.setC_Content(reEntities.getCpfnm());
				bcelist.add(biEntity01);
				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("浅表淋巴结");
				biEntity01.setC_Content(reEntities.getCqblbj());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("头部及其血管");
				biEntity01.setC_Content(reEntities.getCtbqg());
				bcelist.add(biEntity01);
				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("颈部");
				biEntity01.setC_Content(reEntities.getCjb());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("胸部");
				biEntity01.setC_Content(reEntities.getCxb());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("胸廓");
				biEntity01.setC_Content(reEntities.getCxl());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("乳腺");
				biEntity01.setC_Content(reEntities.getCrx());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("肺");
				biEntity01.setC_Content(reEntities.getCfei());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("视诊");
				biEntity01.setC_Content(reEntities.getCsz1());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("触诊");
				biEntity01.setC_Content(reEntities.getCcz1());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("叩诊");
				biEntity01.setC_Content(reEntities.getCkz1());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("听诊");
				biEntity01.setC_Content(reEntities.getCtz1());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("心脏");
				biEntity01.setC_Content(reEntities.getCxz());
				bcelist.add(biEntity01);
				// A type 2 row with no title holds the eight Ckzy and Ckzz fields; it sits between
				// the heart row and the second 听诊 row.
				BigCasesEntity biEntity0 = new BigCasesEntity();
				biEntity0.setCkzy1(reEntities.getCkzy1());
				biEntity0.setCkzy2(reEntities.getCkzy2());
				biEntity0.setCkzy3(reEntities.getCkzy3());
				biEntity0.setCkzy4(reEntities.getCkzy4());
				biEntity0.setCkzz1(reEntities.getCkzz1());
				biEntity0.setCkzz2(reEntities.getCkzz2());
				biEntity0.setCkzz3(reEntities.getCkzz3());
				biEntity0.setCkzz4(reEntities.getCkzz4());
				biEntity0.setType(2);
				bcelist.add(biEntity0);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("听诊");
				biEntity01.setC_Content(reEntities.getCtz2());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("桡动脉");
				biEntity01.setC_Content(reEntities.getCrdm());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("周围血管征");
				biEntity01.setC_Content(reEntities.getCzwxg());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("腹部");
				biEntity01.setC_Content(reEntities.getCfb());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("肝脏");
				biEntity01.setC_Content(reEntities.getCgz());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("脾脏");
				biEntity01.setC_Content(reEntities.getCpz());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("肾脏");
				biEntity01.setC_Content(reEntities.getCsz());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("其他");
				biEntity01.setC_Content(reEntities.getCqt());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("肛门、直肠");
				biEntity01.setC_Content(reEntities.getCgzc());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("外生殖器官");
				biEntity01.setC_Content(reEntities.getCwszq());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("脊柱");
				biEntity01.setC_Content(reEntities.getCjz());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("四肢");
				biEntity01.setC_Content(reEntities.getCshiz());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("神经系统");
				biEntity01.setC_Content(reEntities.getCsjxt2());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("专科情况");
				biEntity01.setC_Content(reEntities.getCzkqk());
				bcelist.add(biEntity01);

				biEntity01 = new BigCasesEntity();
				biEntity01.setcTitle("实验室及特殊监测");
				biEntity01.setC_Content(reEntities.getCsysjc());
				bcelist.add(biEntity01);

				// The adapter is built and attached on the first load only; later loads hand the
				// list to the existing adapter.
				if (lcAdapter == null) {
					lcAdapter = new LargeCasesDetailAdapter(LargeCasesDetailActivity.this);
					lcAdapter.setDataSet(bcelist);
					mylistview.setAdapter(lcAdapter);
				} else {
					lcAdapter.setDataSet(bcelist);
				}


				// Prefixing "" makes a null field show as the text "null" instead of throwing.
				patient_name.setText("" + reEntities.getCname());//患者名字
				//患者性别
				if (reEntities.getCsex().equals(0)) {
					patient_sex.setText("女");
				} else if (reEntities.getCsex().equals("0")){
					patient_sex.setText("女");
				} else {
					if (reEntities.getCsex().equals("1"))
						patient_sex.setText("男");
					else
						patient_sex.setText("男");
				}
				// The unit is appended only when missing: "45" shows as "45岁", and "45岁" stays as
				// it is.
				if (reEntities.getCage().contains("岁")) {
					patient_age.setText("" + reEntities.getCage());//年龄

				}
				else {
					patient_age.setText("" + reEntities.getCage() + "岁");//年龄
				}
				patient_nation.setText("" + reEntities.getCnation());//民族
				// Only a value equal to the boxed integer 0 shows 未婚; anything else shows 已婚.
				if (reEntities.getCisMarry().equals(0)) {
					patient_marriage.setText("未婚");//婚姻状况
				} else {
					patient_marriage.setText("已婚");//婚姻状况
				}
				patient_area.setText("" + reEntities.getCdep());//所在科室
				patient_occupation.setText("职业:" + reEntities.getCzhiye());//患者职业
				patient_address.setText("地址:" + reEntities.getCaddress());//患者居住地址
				patient_ancestral.setText("出生地:" + reEntities.getCbirthPlace());//籍贯


				// The visit and creation dates arrive as epoch milliseconds and are formatted as
				// yyyy-MM-dd in the device's default time zone. For example, 86400000 prints
				// 1970-01-02 in UTC.
				long jl_date = reEntities.getCjlDate();
				long create_date = reEntities.getCcreateDate();
				java.sql.Date jl_report_date = new Date(jl_date);
				java.sql.Date creation_report_date = new Date(create_date);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

				String str_CjlDate = format.format(jl_report_date);
				String str_CcreateDate = format.format(creation_report_date);

				doctor_date.setText(str_CjlDate + "就诊");//就诊日期
				creation_date.setText("创建日期:" + str_CcreateDate);//创建日期
				hos_number.setText("住院号:" + reEntities.getCzyNo());//住院号
				inpatient_area.setText("病区:" + reEntities.getClesion());//病区
				bed_number.setText("床号:" + reEntities.getCbedNo());//床号
				description.setText("病史陈述者:" + reEntities.getCbscsz());//病史陈述者
				relationship.setText("与患者关系:" + reEntities.getChuanzheUser());//与患者关系

				// The first signature name labels both the attending physician and the case
				// summary; the second signs the admission diagnosis.
				physician.setText("医生姓名:" + reEntities.getCysqm1());//主治医生姓名
				chief_complaint.setText("" + reEntities.getCzs());//主诉
				medical_history.setText("" + reEntities.getCxbs());//现病史
				c_ryzd.setText("" + reEntities.getCryzd());//入院诊断
				c_ryzd_qian.setText("医生签字:" + reEntities.getCysqm2());//入院诊断医生签字

				// The two signature timestamps are formatted the same way. str_date (first
				// signature) goes under the case summary and str_date1 (second) under the
				// admission diagnosis, matching the names set above.
				long cases_t = reEntities.getCysqm1Date();
				long cases_c = reEntities.getCysqm2Date();
				java.sql.Date cases_date = new Date(cases_t);
				java.sql.Date cases_date1 = new Date(cases_c);
				SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");

				String str_date = format_date.format(cases_date);
				String str_date1 = format_date.format(cases_date1);

				c_ryzd_date.setText("时间:" + str_date1);//入院诊断签字时间
				cblzy.setText("" + reEntities.getCblzy());//病历摘要
				cblzy_qian.setText("医生签字:" + reEntities.getCysqm1());//病例摘要医生签字
				cblzy_date.setText("时间:" + str_date);//病例摘要签字时间
				ccbzd.setText("" + reEntities.getCcbzd());//初诊病症诊断
			}
		});
	}


	/**
	 * 点击标题栏返回键相应的事件
	 *
	 * @param v
	 */
	@Override
	public void onTitlebarBackKey(View v) {
		finish();
	}

	/**
	 * 实现向上箭头滑动
	 */
	public void on_Upward(View v) {
		// fullScroll with FOCUS_UP jumps the scroll view to its top; on_Down below does the same
		// for the bottom.
		cases_scroll.fullScroll(ScrollView.FOCUS_UP);
	}

	/**
	 * 实现向下箭头滑动
	 */
	public void on_Down(View v) {
		cases_scroll.fullScroll(ScrollView.FOCUS_DOWN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reject_btn://驳回
			// onLoadScoreDataSet1 reads status from the field, so the value must be set before the
			// call; pass does the same with 15.
			status = 5;
			onLoadScoreDataSet1();

			break;
		case R.id.through_btn://通过
			status = 15;
			onLoadScoreDataSet1();
			break;
		case R.id.c_ryzd_text://入院诊断标题***********************************************************
			// The first tap hides the diagnosis text, its signature and its date together and
			// switches the arrow; the next tap restores all three.
			if (str_ryzd.equals("0")) {

				str_ryzd = "1";
				c_ryzd.setVisibility(View.GONE);
				c_ryzd_qian.setVisibility(View.GONE);
				c_ryzd_date.setVisibility(View.GONE);
				c_ryzd_img.setBackgroundResource(R.drawable.rotate_title_push);
			} else {
				str_ryzd = "0";
				c_ryzd.setVisibility(View.VISIBLE);
				c_ryzd_qian.setVisibility(View.VISIBLE);
				c_ryzd_date.setVisibility(View.VISIBLE);
				c_ryzd_img.setBackgroundResource(R.drawable.rotate_title_down);
			}

			break;
		case R.id.ccbzd_text://初诊病证诊断标题***********************************************************
			// Same two-state toggle, but only the diagnosis text itself is hidden.
			if (str_ccbzd.equals("0")) {

				str_ccbzd = "1";
				ccbzd.setVisibility(View.GONE);
				ccbzd_img.setBackgroundResource(R.drawable.rotate_title_push);
			} else {
				str_ccbzd = "0";
				ccbzd.setVisibility(View.VISIBLE);
				ccbzd_img.setBackgroundResource(R.drawable.rotate_title_down);
			}

			break;
		case R.id.cblzy_text://病例摘要标题********************************************************************
			// Hides or restores the summary with its signature and date, like the admission
			// diagnosis section.
			if (str_cblzy.equals("0")) {

				str_cblzy = "1";
				cblzy.setVisibility(View.GONE);
				cblzy_qian.setVisibility(View.GONE);
				cblzy_date.setVisibility(View.GONE);
				cblzy_img.setBackgroundResource(R.drawable.rotate_title_push);
			} else {
				str_cblzy = "0";
				cblzy.setVisibility(View.VISIBLE);
				cblzy_qian.setVisibility(View.VISIBLE);
				cblzy_date.setVisibility(View.VISIBLE);
				cblzy_img.setBackgroundResource(R.drawable.rotate_title_down);
			}

			break;
		case R.id.chief_complaint_text://主诉标题************************************************************
			// Toggles only the chief complaint text and its arrow.
			if (str_zs.equals("0")) {

				str_zs = "1";
				chief_complaint.setVisibility(View.GONE);
				chief_complaint_img.setBackgroundResource(R.drawable.rotate_title_push);
			} else {
				str_zs = "0";
				chief_complaint.setVisibility(View.VISIBLE);
				chief_complaint_img.setBackgroundResource(R.drawable.rotate_title_down);
			}

			break;
		case R.id.medical_history_text://现病史标题标题************************************************************
			// The title and the arrow (next case) run the same toggle on the shared str_xbs flag,
			// so either one reverses what the other did.
			if (str_xbs.equals("0")) {

				str_xbs = "1";
				medical_history.setVisibility(View.GONE);
				medical_history_img.setBackgroundResource(R.drawable.rotate_title_push);
			} else {
				str_xbs = "0";
				medical_history.setVisibility(View.VISIBLE);
				medical_history_img.setBackgroundResource(R.drawable.rotate_title_down);
			}

			break;
		case R.id.medical_history_img://现病史下拉箭头图片************************************************************

			if (str_xbs.equals("0")) {

				str_xbs = "1";
				medical_history.setVisibility(View.GONE);
				medical_history_img.setBackgroundResource(R.drawable.rotate_title_push);
			} else {
				str_xbs = "0";
				medical_history.setVisibility(View.VISIBLE);
				medical_history_img.setBackgroundResource(R.drawable.rotate_title_down);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Submits the review for this case with the current status. There is one cSubmit object, so
	 * each call updates that object and makes it the only entry in casesSubmits. The list
	 * therefore holds just the latest status.
	 */
	private void onLoadScoreDataSet1() {
		// cid and status are copied in before the list is rebuilt, so the request carries this
		// screen's case id and the status set by the button just tapped.
		cSubmit.setCid(cid);
		cSubmit.setStatus(status);
		casesSubmits.clear();
		casesSubmits.add(cSubmit);

		String urlString = "https://cases.example/interfaces/hospital/bigCases/spBigCases.action";
		Map<String, Object> paramMap = new HashMap<String, Object>();

		// The body carries the logged-in user's id and the one-entry cidList; Utils.getHttpEntity
		// turns the map into the request entity.
		paramMap.put("userId", Constants.userentity.id);
		paramMap.put("cidList", casesSubmits);
		HttpEntity he = Utils.getHttpEntity(LargeCasesDetailActivity.this, paramMap);
		// Same handler shape as the load: exceptions in parseData are logged, and failures are
		// only logged.
		syncHttpClient.post(this, urlString, he, null, new MsgpackHttpResponseHandler(LargeCasesDetailActivity.this, urlString, false) {
			@Override
			public void onSuccess(JSONObject response) {
				success(response);
				Log.i(TAG, "success===" + response.toString());
			}

			@Override
			public void onFailure(Throwable error) {
				Log.i(TAG, "onFailure===" + error.getMessage());
				failure();
			}

			private void success(JSONObject response) {
				try {
					parseData(response);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage(), e);
				}
			}

			private void failure() {

			}

			/**
			 * 数据解析
			 */
			private void parseData(JSONObject response) throws Exception {

				String res = response.getString("result");
				// status goes back to 0 as soon as a reply with a result field arrives, whatever
				// the check below decides.
				status = 0;
				// On a passing result the user sees a success toast, the review panel is hidden
				// and the activity finishes. Any other result leaves the screen open with the
				// panel shown.
				if(res.matches("")){
					showToast("提交成功");
					sick_detail_linear_layout.setVisibility(View.GONE);
					finish();
				}

			}
		});
	}
}
