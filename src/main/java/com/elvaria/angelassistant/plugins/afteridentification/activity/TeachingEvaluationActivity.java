/*
 * Shows an editable evaluation form pre-filled from Intent extras and, when the title-bar
 * assistant button is tapped, posts its contents to a summary-saving endpoint. onCreate copies the
 * extras into the instance fields and from there into the EditTexts. onTitlebarAssistantOpt calls
 * onLoadScoreDataSet, which reads the fields back, builds a parameter map (including a computed
 * score) and posts it through the static SyncHttpClient. The anonymous response handler closes the
 * screen with result code 1002 only when the server's "result" string is empty; every other
 * outcome leaves the form open.
 */
package com.elvaria.angelassistant.plugins.afteridentification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.constant.Constants;
import com.elvaria.angelassistant.http.MsgpackHttpResponseHandler;
import com.elvaria.angelassistant.http.SyncHttpClient;
import com.elvaria.angelassistant.utils.LogUtil;
import com.elvaria.angelassistant.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class TeachingEvaluationActivity extends BaseActivity {

    private static final String TAG = "TeachingEvaluationActivity";
    private TextView common_titlebar_title;
    private Button common_titlebar_assistant;

    /**
     * One client is shared by every instance of this screen because it is static. Its
     * onRequestFailed override returns null for any failure.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient() {
        public String onRequestFailed(Throwable e, String message) {
            return null;
        }
    };

    private EditText edit_absenteeism, edit_leave, edit_theory,
            edit_skill, edit_daily;

    /**
     * These ids default to 0 and are overwritten from the extras in onCreate. A zero alsoId or
     * sumId is left out of the request, but podId is always sent.
     */
    long podId = 0;
    long sumId = 0;
    long alsoId = 0;
    /**
     * Each string holds one prefill value taken from the extras. A value left null keeps the
     * matching field blank.
     */
    String str_absenteeism = null;
    String str_leave = null;
    String str_theory = null;
    String str_skill = null;
    String str_assessment = null;
    String str_comment = null;
    String str_det_comment = null;
    private EditText teaching_comment;
    private EditText dep_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_evaluation);

        common_titlebar_title = (TextView) findViewById(R.id.common_titlebar_title);
        common_titlebar_title.setText("出科鉴定");
        common_titlebar_assistant = (Button) findViewById(R.id.common_titlebar_assistant);
        common_titlebar_assistant.setText("完成");
        common_titlebar_assistant.setVisibility(View.VISIBLE);

        Intent ent = getIntent();
        if (ent != null) {
            // The caller must supply podId, alsoId and sumId as Long extras, because the casts
            // unbox them straight into primitive fields.
            podId = (Long) ent.getSerializableExtra("podId");
            alsoId = (Long) ent.getSerializableExtra("alsoId");
            sumId = (Long) ent.getSerializableExtra("sumId");
            // These text extras are optional. An absent one stays null and is skipped by the
            // prefill checks below.
            str_absenteeism = (String) ent.getSerializableExtra("absenteeism");
            str_leave = (String) ent.getSerializableExtra("leave");
            str_theory = (String) ent.getSerializableExtra("theory");
            str_skill = (String) ent.getSerializableExtra("skill");
            str_assessment = (String) ent.getSerializableExtra("assessment");
            str_comment = (String) ent.getSerializableExtra("comment");
            str_det_comment = (String) ent.getSerializableExtra("det_comment");

        }

        edit_absenteeism = (EditText) findViewById(R.id.edit_absenteeism);
        edit_leave = (EditText) findViewById(R.id.edit_leave);
        edit_theory = (EditText) findViewById(R.id.edit_theory);
        edit_skill = (EditText) findViewById(R.id.edit_skill);
        edit_daily = (EditText) findViewById(R.id.edit_daily);
        teaching_comment = (EditText) findViewById(R.id.teaching_comment);
        dep_comment = (EditText) findViewById(R.id.dep_comment);

        // Extras map onto views by position rather than by name: "assessment" fills edit_daily,
        // "comment" fills teaching_comment and "det_comment" fills dep_comment.
        if (str_absenteeism != null) {
            edit_absenteeism.setText("" + str_absenteeism);
        }
        if (str_leave != null) {
            edit_leave.setText("" + str_leave);
        }
        if (str_theory != null) {
            edit_theory.setText("" + str_theory);
        }
        if (str_skill != null) {
            edit_skill.setText("" + str_skill);
        }
        if (str_assessment != null) {
            edit_daily.setText("" + str_assessment);
        }
        if (str_comment != null) {
            teaching_comment.setText("" + str_comment);
        }
        if (str_det_comment != null) {
            dep_comment.setText("" + str_det_comment);
        }

    }

    /**
     * Reads all seven inputs trimmed, puts only the non-empty ones under the server's parameter
     * names, adds the score, comments, ids and the logged-in user's id and hospital id, then posts
     * the map. An invalid number returns before anything is sent.
     */
    private void onLoadScoreDataSet() {
        String url = "http://server.example//interfaces/hospital/summary/saveSummary.action";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        String absenteeism = edit_absenteeism.getText().toString().trim();
        String leave = edit_leave.getText().toString().trim();
        String theory = edit_theory.getText().toString().trim();
        String skill = edit_skill.getText().toString().trim();
        String daily = edit_daily.getText().toString().trim();
        String teaching = teaching_comment.getText().toString().trim();
        String dep = dep_comment.getText().toString().trim();
        // Blank fields are left out of the map instead of being sent as empty strings, so the
        // server sees those keys as absent.
        if (!absenteeism.equals("")) {
            paramMap.put("minsrsDay", absenteeism);
        }
        if (!leave.equals("")) {
            paramMap.put("holiDay", leave);
        }
        if (!theory.equals("")) {
            paramMap.put("theroyScores", theory);
        }
        if (!skill.equals("")) {
            paramMap.put("operationScores", skill);
        }
        if (!daily.equals("")) {
            paramMap.put("avgMark", daily);
        }
        // The total is computed only when all three scores are filled. Each must parse as a whole
        // number; otherwise the user is told and nothing is submitted. Example: theory 81, skill 90,
        // daily 70 gives (171 × 0.3) + (70 × 0.4) ≈ 79.3, and the cast truncates it to 79.
        if (!theory.equals("") && !skill.equals("") && !daily.equals("")) {
            try {
                long th = Long.parseLong(theory);
                long sk = Long.parseLong(skill);
                long dy = Long.parseLong(daily);
                paramMap.put("score", (long) ((th + sk) * 0.3 + dy * 0.4));
            } catch (NumberFormatException e) {
                showToast("请输入整数分数");
                return;
            }
        }
        // Both comment texts are always sent, even when they are empty.
        paramMap.put("teacherContent", teaching);
        paramMap.put("depContent", dep);
        // Constants.userentity must already be populated, because its id and hospitalId are read
        // here without a check.
        paramMap.put("userId", Constants.userentity.id);
        paramMap.put("podId", podId);
        paramMap.put("hospitalId", Constants.userentity.hospitalId);

        // Only positive ids are sent. The default 0 from the field initialisers means the key is
        // omitted.
        if (alsoId > 0) {
            paramMap.put("alsoId", alsoId);
        }
        if (sumId > 0) {
            paramMap.put("sumId", sumId);
        }

        // The map is turned into the request body by Utils.getHttpEntity. The handler receives
        // this activity and the same url.
        HttpEntity he = Utils.getHttpEntity(this, paramMap);
        syncHttpClient.post(this, url, he, null, new MsgpackHttpResponseHandler(this, url, false) {

            // The parsed reply goes through success and parseData before it is logged.
            public void onSuccess(JSONObject response) {
                success(response);
                Log.i(TAG, "success===" + response.toString());

            }

            // Transport or server errors are logged and the user sees the same failure toast used
            // for unparseable replies.
            public void onFailure(Throwable error) {
                Log.i(TAG, "onFailure===" + error.getMessage());
                failure();
            }

            private void success(JSONObject response) {
                try {
                    parseData(response);
                } catch (Exception e) {
                    // A reply without a "result" key makes getString throw, which is logged and
                    // reported to the user. The screen stays open.
                    LogUtil.e(TAG, e.getMessage(), e);
                    showToast("提交失败");
                }
            }

            private void failure() {
                showToast("提交失败");
            }

            // matches("") is true only for an empty string, so an empty "result" means success.
            // Then a toast is shown, result code 1002 is set for the caller and the activity
            // finishes. Any non-empty result does nothing visible and leaves the form open.
            private void parseData(JSONObject response) throws Exception {
                String msg = response.getString("result");
                if (msg.matches("")) {
                    showToast("提交成功");
                    setResult(1002);
                    TeachingEvaluationActivity.this.finish();
                }
            }
        });
    }


    /**
     * Back closes the screen without submitting and without setting a result code.
     */
    @Override
    public void onTitlebarBackKey(View view) {
        finish();
    }

    /**
     * Each tap starts a new submission. Nothing here blocks repeated taps while a request is
     * pending.
     */
    @Override
    public void onTitlebarAssistantOpt(View view) {
        onLoadScoreDataSet();
    }
}
