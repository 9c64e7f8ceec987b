/*
 * Renders one option of a single-choice question as a radio button row and keeps at most one
 * option of a question selected. Each bind registers the holder's radio button in the question's
 * tagRadioMap, which is shared by all holders showing that question's options. A click walks that
 * map, checking the clicked button and unchecking the rest. The click also marks the options'
 * beans, so rebound rows show the same choice, and stores the pick in
 * SurveyDetailsActivity.surveyParams. onIinitialledView must run first so the radio button exists.
 */
package com.elvaria.angelassistant.plugins.survey.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ExpandReusability;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyDetailsActivity;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyOptions;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyResult;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：问卷单选题
 */
public class SingleChoiceHolder extends SuperSurveyHolder implements ExpandReusability<SurveyOptions> {

    private RadioButton rbtvOptionChioce = null;
    /**
     * The question this holder's button was last registered with, kept so a rebind to another
     * question can unregister it.
     */
    private SurveyResult boundResult = null;

    public SingleChoiceHolder(Context mContext) {
        super(mContext);
    }

    @Override
    public View onIinitialledView(LayoutInflater inflater, SurveyOptions entity, int childPosition, int groupPosition) {
        View convertView = inflater.inflate(R.layout.layout_listitem_survey_child_single, null);
        // Looks up the inherited name and statistics views for this row.
        onIinitialled(convertView, childPosition);
        rbtvOptionChioce = (RadioButton) convertView.findViewById(R.id.single_choice_radio);
        return convertView;
    }

    @Override
    public void onInstalledDate(SurveyOptions entity, int childPosition, int groupPosition) {
        // Fills the inherited name, count and progress views.
        onInstalledDate(entity, childPosition);
    }

    @Override
    public void onWipedData(int childPosition, int groupPosition) {
        // Clears the inherited views and unchecks the button.
        onWipedData(childPosition);
        rbtvOptionChioce.setChecked(false);
    }

    @Override
    public void onSetBorder(int childPosition, boolean isLastChild) {
        // Uses the base border logic unchanged.
        super.onSetBorder(childPosition, isLastChild);
    }

    public void onInstallDate(SurveyOptions surveyOptions, int childPosition, int groupPosition, SurveyResult result) {
        onInstalledDate(surveyOptions, childPosition, groupPosition);
        // When a reused view moves to another question, its button leaves the old map; otherwise
        // clicks in the old question would uncheck this row.
        if (boundResult != null && boundResult != result) {
            boundResult.tagRadioMap.remove(rbtvOptionChioce);
        }
        boundResult = result;
        // Only the keys of this map are read on click; the value put here is always false.
        result.tagRadioMap.put(rbtvOptionChioce, false);// 将radiobutton加入map，初始化设为false

        String answer = surveyOptions.getTm_anwser();
        // Only the exact string "true" checks the button; anything else, including null or empty,
        // unchecks it.
        if (!TextUtils.isEmpty(answer)) {
            if (answer.equals("true")) {
                rbtvOptionChioce.setChecked(true);
            } else {
                rbtvOptionChioce.setChecked(false);
            }
        } else {
            rbtvOptionChioce.setChecked(false);
        }

        // Set after the state is restored; setChecked does not invoke click listeners, so
        // restoring stores no answer.
        rbtvOptionChioce.setOnClickListener(new ClickListener(surveyOptions, result));
    }

    // 为每个radiobutton 添加事件监听
    class ClickListener implements View.OnClickListener {
        private SurveyOptions surveyOptions = null;
        private SurveyResult result = null;

        public ClickListener(SurveyOptions surveyOptions, SurveyResult result) {
            this.surveyOptions = surveyOptions;
            this.result = result;
        }

        @Override
        public void onClick(View view) {// 参数是发出事件的 radiobutton
            // 重置，确保最多只有一个radiobutton被选中
            HashMap<Object, Boolean> currentMap = result.tagRadioMap;
            // Visits every registered button of the question and skips keys that are not
            // RadioButtons.
            for (Object obj : currentMap.keySet()) {
                if (obj instanceof RadioButton) {
                    RadioButton radio = (RadioButton) obj;
                    if (radio == view) {
                        // Forces the clicked button to stay checked.
                        if (!radio.isChecked()) {
                            radio.setChecked(true);
                        }
                        String tmId = "kDA" + surveyOptions.getTm_id();
                        surveyOptions.setTm_anwser("true");
                        // Stores the first character of the option name, boxed as a Character
                        // rather than a String, under the prefix-plus-tm-id key.
                        SurveyDetailsActivity.surveyParams.put(tmId, surveyOptions.getTm_select_name().charAt(0));
                    } else {
                        // Unchecking every other button of the question gives the single-choice
                        // behavior.
                        radio.setChecked(false);
                    }
                }
            }

            // Options other than the clicked one get a value other than "true", which
            // onInstallDate reads as unchecked; the clicked one gets "true".
            List<SurveyOptions> lsOptions = result.getLsOptions();
            for (SurveyOptions options : lsOptions) {
                if (options != null && options != surveyOptions) {
                    options.setTm_anwser("fasle");
                } else {
                    options.setTm_anwser("true");
                }
            }
        }
    }
}
