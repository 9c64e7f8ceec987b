/*
 * Base holder for survey option rows. It binds the option name and its answer statistics: a
 * head-count text with a percentage, and a SeekBar whose secondary progress shows the rate.
 * Subclasses call onIinitialled on the inflated row to look up these views, then onInstalledDate
 * to fill them and onWipedData to clear them. onSetBorder toggles the top border, bottom border
 * and divider by row position. The view fields stay null until onIinitialled runs, so every other
 * method needs it first.
 */
package com.elvaria.angelassistant.plugins.survey.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.listener.DefaultHolder;
import com.elvaria.angelassistant.plugins.survey.bean.SurveyOptions;

public class SuperSurveyHolder extends DefaultHolder<SurveyOptions> {

    /**
     * Each view field is set by onIinitialled from the current row and replaced when another row
     * is initialized.
     */
    protected TextView tvOptionName = null;
    protected SeekBar sbtvOptionProgress = null;
    protected TextView tvOptionProgText = null;
    protected View topBoderView = null;
    protected View buttomBoderView = null;
    protected View childDividerView = null;

    public SuperSurveyHolder(Context mContext) {
        super(mContext);
    }

    @Override
    public View onIinitialledView(LayoutInflater inflater, SurveyOptions entity, int position) {
        // Passes the single-position overload through to the parent holder unchanged.
        return super.onIinitialledView(inflater, entity, position);
    }

    /**
     * Rows whose layout lacks one of these ids get null in that field.
     */
    public void onIinitialled(View convertView, int position) {
        tvOptionName = (TextView) convertView.findViewById(R.id.survey_options_text);
        sbtvOptionProgress = (SeekBar) convertView.findViewById(R.id.survey_options_progress);
        tvOptionProgText = (TextView) convertView.findViewById(R.id.survey_options_progress_text);
        topBoderView = convertView.findViewById(R.id.survey_child_top_border);
        buttomBoderView = convertView.findViewById(R.id.survey_child_buttom_border);
        childDividerView = convertView.findViewById(R.id.survey_child_divider);
    }

    @Override
    public void onWipedData(int position) {
        // Resets only the secondary progress, which is the one onInstalledDate sets.
        sbtvOptionProgress.setSecondaryProgress(0);
        tvOptionName.setText("");
        tvOptionProgText.setText("");
    }

    @Override
    public void onInstalledDate(SurveyOptions entity, int position) {
        // The count may be null; rate is read as a primitive double.
        Long count = entity.getTm_count();
        double rate = entity.getTm_rate();
        String strName = entity.getTm_select_name();

        if (rate > 0) {
            // Example: count 12 and rate 0.25 give "12 人(" plus the formatted 25.0 plus "%)"; a
            // null count shows nothing.
            tvOptionProgText.setText(count != null ? count + " 人("
                    + getFormatStringFromDouble(rate * 100) + "%)" : "");
        } else {
            // A rate of zero or below takes this branch; a null count again empties the text.
            tvOptionProgText.setText(count != null ?
                    count + " 人(" + 0 + getFormatStringFromDouble(rate * 100) + "%)" : "");
        }
        // The rate is a fraction: 0.25 becomes secondary progress 25, and the cast truncates, so
        // 0.259 also gives 25.
        sbtvOptionProgress.setSecondaryProgress((int) (rate * 100));
        // A null or empty name shows as blank.
        tvOptionName.setText(TextUtils.isEmpty(strName) ? "" : strName);
    }

    public void onSetBorder(int childPosition, boolean isLastChild) {
        // The first row shows the top border and hides the bottom one; the isLastChild check below
        // can show the bottom border again, so a one-row group gets both.
        if (childPosition == 0) { // 第一个item
            topBoderView.setVisibility(View.VISIBLE);
            buttomBoderView.setVisibility(View.GONE);
        } else {
            topBoderView.setVisibility(View.GONE);
        }

        // The last row shows the bottom border instead of the divider; every other row shows the
        // divider and hides the bottom border.
        if (isLastChild) { // 最后一个item
            buttomBoderView.setVisibility(View.VISIBLE);
            childDividerView.setVisibility(View.GONE);
        } else {
            buttomBoderView.setVisibility(View.GONE);
            childDividerView.setVisibility(View.VISIBLE);
        }
    }
}
