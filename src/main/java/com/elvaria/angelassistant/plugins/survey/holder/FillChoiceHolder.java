/*
 * Binds a free-text answer row in the survey list. onIinitialledView inflates the fill layout and
 * keeps its EditText. onInstalledDate swaps in a watcher for the bound option and restores any
 * saved answer, and onWipedData clears the box. Each edit is trimmed and, when non-empty, stored
 * on the option bean and in the static SurveyDetailsActivity.surveyParams map. onIinitialledView
 * must run first, since the other methods use the EditText it finds.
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
public class FillChoiceHolder extends SuperSurveyHolder implements
        ExpandReusability<SurveyOptions> {

    private EditText etFillOptions = null;

    private EditTextWatcher textWatcher = null;

    public FillChoiceHolder(Context mContext) {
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
        // Removes the watcher of the previously bound option so edits on this reused view no
        // longer reach that option's bean.
        if (textWatcher != null) {
            etFillOptions.removeTextChangedListener(textWatcher);
        }
        // Added before setText below, so restoring an answer runs afterTextChanged and puts the
        // answer into surveyParams again.
        textWatcher = new EditTextWatcher(entity);
        etFillOptions.addTextChangedListener(textWatcher);

        // 为编辑框设置默认值
        String answer = entity.getTm_anwser();
        // Without a saved answer the box keeps its current text.
        if (!TextUtils.isEmpty(answer)) {
            etFillOptions.setText(answer);
            // Moves the cursor to the end, e.g. index 3 for "yes".
            etFillOptions.setSelection(answer.length());
        }
    }

    @Override
    public void onWipedData(int childPosition, int groupPosition) {
        // The attached watcher sees empty text here and stores nothing.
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
            // Spaces-only input trims to empty and is ignored.
            String text = s.toString().trim();
            // Map key: fixed prefix followed by the option's tm id, e.g. 7 gives "kDA7".
            String tmId = "kDA" + entity.getTm_id();

            // Clearing the box does not remove the earlier answer from the map or the bean.
            if (!TextUtils.isEmpty(text)) {
                SurveyDetailsActivity.surveyParams.put(tmId, text);
                entity.setTm_anwser(text + "");
            }
        }
    }
}
