/*
 * Binds a free-text answer row in the survey list. onIinitialledView inflates the fill layout and
 * keeps its EditText. onInstalledDate attaches a watcher for the bound option and restores any
 * saved answer, and onWipedData clears the box. Each edit is trimmed and, when non-empty, written
 * both to the option bean and to the static SurveyDetailsActivity.surveyParams map.
 * onIinitialledView must run before the other two methods, since they dereference the EditText.
 */
package com.elvaria.angelassistant.plugins.survey.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.ExpandReusability;
import com.elvaria.angelassistant.plugins.survey.activity.SurveyDetailsActivity;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyOptions;

/**
 * 描述：填空题
 */
public class EditChoiceHolder extends SuperSurveyHolder implements
        ExpandReusability<SurveyOptions> {

    private EditText etFillOptions = null;

    private EditTextWatcher textWatcher = null;

    public EditChoiceHolder(Context mContext) {
        super(mContext);
    }

    @Override
    public View onIinitialledView(LayoutInflater inflater,
            SurveyOptions entity, int childPosition, int groupPosition) {
        View convertView = inflater.inflate(
                R.layout.layout_listitem_survey_fill, null);
        etFillOptions = (EditText) convertView
                .findViewById(R.id.item_survey_edit_fill);
        return convertView;
    }

    @Override
    public void onInstalledDate(SurveyOptions entity, int childPosition,
            int groupPosition) {
        // The holder is reused for other options, so the previous watcher is removed first;
        // otherwise typing would also write into every option this view showed earlier.
        if (textWatcher != null) {
            etFillOptions.removeTextChangedListener(textWatcher);
        }
        // Attached before setText below, so restoring a saved answer also passes through
        // afterTextChanged and puts it into surveyParams again.
        textWatcher = new EditTextWatcher(entity);
        etFillOptions.addTextChangedListener(textWatcher);

        // 为编辑框设置默认值
        String answer = entity.getTm_anwser();
        // A null or empty saved answer leaves whatever text the box already holds.
        if (!TextUtils.isEmpty(answer)) {
            etFillOptions.setText(answer);
            // Places the cursor after the last character, e.g. index 5 for a five-letter answer.
            etFillOptions.setSelection(answer.length());
        }
    }

    @Override
    public void onWipedData(int childPosition, int groupPosition) {
        // This setText fires the watcher still attached from the last bind; the text is empty, so
        // nothing is stored.
        etFillOptions.setText("");
    }

    class EditTextWatcher implements TextWatcher {
        private SurveyOptions entity = null;

        public EditTextWatcher(SurveyOptions entity) {
            this.entity = entity;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming makes input of only spaces count as empty.
            String text = s.toString().trim();
            // The key is the fixed prefix plus the option's tm id, e.g. tm id 12 gives "kDA12".
            String tmId = "kDA" + entity.getTm_id();

            // Blank input is not written, so the map and the bean keep the last non-empty answer.
            if (!TextUtils.isEmpty(text)) {
                SurveyDetailsActivity.surveyParams.put(tmId, text);
                entity.setTm_anwser(text + "");
            }
        }
    }
}
