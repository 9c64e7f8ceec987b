/*
 * Adapter for the answer card: one cell per question, showing the question's order number and
 * styled by whether the question has been answered. setDataSet supplies the questions, and getView
 * reads each question's hasDone flag every time it binds a cell, so a notifyDataSetChanged after
 * answering updates the colours. A hasDone of 0 gets the unanswered colour and background, and 1
 * gets white text on the answered background.
 */
package com.elvaria.angelassistant.plugins.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.exam.ExamHelper;
import com.elvaria.angelassistant.plugins.exam.bean.ExamQuestion;

import java.util.List;

public class ExamCardAdapter extends BaseAdapter {

    private Context context = null;

    private List<ExamQuestion> lsExamQuestions = null;

    public ExamCardAdapter(Context _context) {
        context = _context;
    }

    /**
     * Null or empty lists are ignored, so the card keeps its previous questions; this method
     * cannot clear the data.
     */
    public void setDataSet(List<ExamQuestion> _lsExamQuestions) {
        if (_lsExamQuestions != null && _lsExamQuestions.size() > 0) {
            lsExamQuestions = _lsExamQuestions;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return lsExamQuestions == null ? 0 : lsExamQuestions.size();
    }


    @Override
    public Object getItem(int position) {
        return lsExamQuestions == null ? null : lsExamQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View result = null;
        // getItem returns null before any data is set, and getView then returns null.
        ExamQuestion item = (ExamQuestion) getItem(position);
        if (item != null) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.exam_crad_dialog_item, null);
                viewHolder.cardAnswer = (TextView) convertView
                        .findViewById(R.id.exam_card_dialog_answer);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Appending "" turns the int order into text, so getText never sees null; order 5
            // shows as "5".
            viewHolder.cardAnswer.setText(ExamHelper.getText(item.getQuestionOrder() + ""));
            // A value other than 0 or 1 matches neither branch, so a recycled cell keeps whatever
            // style it had before.
            int hasDone = item.getHasDone();
            if (hasDone == 0) {
                viewHolder.cardAnswer.setTextColor(context.getResources().getColor(
                        R.color.exam_card_dialog_item));
                viewHolder.cardAnswer.setBackgroundResource(R.drawable.exam_card_06);
            } else if (hasDone == 1) {
                viewHolder.cardAnswer.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.cardAnswer.setBackgroundResource(R.drawable.exam_card_03);
            }
            result = convertView;
        }
        return result;
    }

    class ViewHolder {
        TextView cardAnswer;
    }
}
