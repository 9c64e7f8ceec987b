/*
 * Renders one option of a multiple-choice question as a checkbox row, along with the inherited
 * name and statistics views, and records which options are ticked. onInstallDate fills the
 * inherited views, attaches a click listener tied to the option and its question, and restores the
 * tick from the option's answer string. On click, the listener counts the question's options
 * already answered "true" and enforces the question's selection cap. It then updates the option's
 * answer and a comma-joined list of first letters of option names in
 * SurveyDetailsActivity.surveyParams. onIinitialledView must run first so the checkbox and
 * inherited views exist.
 */
package com.elvaria.angelassistant.plugins.survey.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ExpandReusability;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyDetailsActivity;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyKits;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyOptions;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyResult;

/**
 * 描述：多选题
 */
public class MultipleChoiceHolder extends SuperSurveyHolder implements
        ExpandReusability<SurveyOptions> {

    /**
     * Found in onIinitialledView; every bind and click reads it.
     */
    private CheckBox cbCheckBox = null;

    public MultipleChoiceHolder(Context mContext) {
        super(mContext);
    }

    @Override
    public View onIinitialledView(LayoutInflater inflater,
            SurveyOptions entity, int childPosition, int groupPosition) {
        View convertView = inflater.inflate(
                R.layout.layout_listitem_survey_child_multiple, null);
        // Looks up the inherited name, count and progress views before the checkbox.
        onIinitialled(convertView, childPosition);
        cbCheckBox = (CheckBox) convertView
                .findViewById(R.id.multiple_choice_chockbox);
        return convertView;
    }

    @Override
    public void onInstalledDate(SurveyOptions entity, int childPosition,
            int groupPosition) {
        // Fills the inherited views through the two-argument overload of the base class.
        onInstalledDate(entity, childPosition);
    }

    public void onInstallDate(SurveyOptions entity, int childPosition,
            int groupPosition, SurveyResult result) {
        // Fills the inherited statistics views before the checkbox state is set.
        onInstalledDate(entity, childPosition, groupPosition);

        // 为复选框添加事件
        cbCheckBox.setOnClickListener(new CheckBoxClickListener(entity, result));

        // 为复选框设置默认勾选
        String answer = entity.getTm_anwser();
        // Only the exact string "true" ticks the box; null, empty or any other value unticks it,
        // which also clears ticks left from an earlier bind.
        if (!TextUtils.isEmpty(answer)) {
            if (answer.equals("true")) {
                cbCheckBox.setChecked(true);
            } else {
                cbCheckBox.setChecked(false);
            }
        } else {
            cbCheckBox.setChecked(false);
        }
    }

    @Override
    public void onWipedData(int childPosition, int groupPosition) {
        // Clears the inherited views, then the tick.
        onWipedData(childPosition);
        cbCheckBox.setChecked(false);
    }

    /**
     * Holds the option and its question so a click can count the other ticked options of the
     * question.
     */
    class CheckBoxClickListener implements View.OnClickListener {
        private SurveyResult result = null;
        private SurveyOptions surveyOptions = null;

        public CheckBoxClickListener(SurveyOptions surveyOptions,
                SurveyResult result) {
            this.surveyOptions = surveyOptions;
            this.result = result;
        }

        @Override
        public void onClick(View view) {
            // statistics the selected number
            int count = 0;
            // Counts ticks recorded in the beans, not in the views; the clicked option's bean has
            // not been updated yet, so this click is not counted.
            for (SurveyOptions ops : result.getLsOptions()) {
                String answer = ops.getTm_anwser();
                if (!TextUtils.isEmpty(answer) && answer.equals("true")) {
                    count++;
                }
            }
            // A null cap means no limit, and the first branch is skipped.
            Long tmCount = result.getTM_SELECTED_NUM();
            String tmId = "kDA" + surveyOptions.getTm_id();
            // The current comma list for this key, or null before any answer; the cast expects a
            // String value.
            String oldString = (String) SurveyDetailsActivity.surveyParams
                    .get(tmId);

            // 判断最多可选择几项
            if (tmCount != null && count >= tmCount && cbCheckBox.isChecked()) {
                showToast("该题目最多选择: " + tmCount + " 个选项.");
                String answer = surveyOptions.getTm_anwser();
                if ((!cbCheckBox.isChecked()) && !TextUtils.isEmpty(answer)
                        && answer.equals("true")) {
                    SurveyDetailsActivity.surveyParams.put(tmId, SurveyKits
                            .removeAnswer(
                                    surveyOptions.getTm_select_name()
                                            .charAt(0) + "", oldString != null
                                            && !TextUtils.isEmpty(oldString) ? oldString : ""));
                }
                // Reverts the toggle the click already made and records the option as unselected.
                cbCheckBox.setChecked(false);
                surveyOptions.setTm_anwser("false");
            } else if (view == cbCheckBox) {
                if (cbCheckBox.isChecked()) {
                    surveyOptions.setTm_anwser("true");
                    // Prepends the option's first letter and a comma to the stored list, e.g. "B,"
                    // before "A," gives "B,A,"; with no stored list the result is "B,".
                    SurveyDetailsActivity.surveyParams
                            .put(tmId,
                                    surveyOptions.getTm_select_name().charAt(0)
                                            + ","
                                            + (oldString != null
                                                    && !TextUtils.isEmpty(oldString) ? oldString
                                                    : ""));
                } else {
                    surveyOptions.setTm_anwser("false");
                    // Unticking passes the option's first letter and the stored list, or "" when
                    // absent, to SurveyKits.removeAnswer and stores the result.
                    SurveyDetailsActivity.surveyParams.put(tmId, SurveyKits
                            .removeAnswer(
                                    surveyOptions.getTm_select_name()
                                            .charAt(0) + "", oldString != null
                                            && !TextUtils.isEmpty(oldString) ? oldString : ""));
                }
            }
        }
    }
}
