/*
 * A compound button that shows an option label, a progress caption and a seek bar, with values
 * taken either from XML attributes or from setSingleChoiceInfo. Every constructor first calls
 * onInitial to inflate the child layout and look up the three views, because every setter writes
 * into those views. Constructors that receive attributes then read them through onSetValues.
 */
package com.elvaria.angelassistant.selfViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvaria.angelassistant.R;

/**
 * 自定义单选择布局
 * 
 */
public class SingleChoiceView extends CompoundButton {

	private String radioText = null;// 选项文字名
	private String progressText = null;// 进度名称
	private int progress = 0;// 当前进度

	private LayoutInflater inflater = null;

	private TextView tvRadioText = null;// 选项文字
	private TextView tvProgressText = null;// 进度名称
	private SeekBar sbProgress = null;// 进度条控件

	public SingleChoiceView(Context context) {
		super(context);

		onInitial();
	}

	public SingleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		onInitial();
		onSetValues(context, attrs);
	}

	public SingleChoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		onInitial();
		onSetValues(context, attrs);
	}

	private void onSetValues(Context context, AttributeSet attrs) {
		try {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.SingleChoiceView);

			radioText = a.getString(R.styleable.SingleChoiceView_radioText);
			progressText = a
					.getString(R.styleable.SingleChoiceView_progressText);
			// A missing progress attribute yields 0, and missing text attributes yield null.
			progress = a.getInt(R.styleable.SingleChoiceView_progress, 0);

			setSingleChoiceInfo(progress, radioText, progressText);

			a.recycle();
		} catch (Exception e) {
			// Any exception while reading attributes is printed and otherwise ignored, leaving the
			// view with whatever values were set so far.
			e.printStackTrace();
		}
	}

	public void onInitial() {
		inflater = LayoutInflater.from(getContext());

		// getParent() is still null while a constructor runs, so the layout is inflated without a
		// parent and only its child views are kept in fields.
		View contextView = inflater.inflate(
				R.layout.layout_listitem_survey_child_single,
				(ViewGroup) getParent());

		tvRadioText = (TextView) contextView
				.findViewById(R.id.survey_options_text);
		sbProgress = (SeekBar) contextView
				.findViewById(R.id.survey_options_progress);
		tvProgressText = (TextView) contextView
				.findViewById(R.id.survey_options_progress_text);
	}

	public void setSingleChoiceInfo(int progress, String radioText,
			String progressText) {
		this.radioText = radioText;
		this.progressText = progressText;
		this.progress = progress;

		// Applied through the individual setters so that each field and its view stay in step.
		setRadioText(this.radioText);
		setProgressText(this.progressText);
		setProgress(this.progress);

		invalidate();
	}

	public String getRadioText() {
		return radioText;
	}

	public void setRadioText(String radioText) {
		this.radioText = radioText;
		// Concatenating with an empty string shows a null label as the text "null".
		tvRadioText.setText("" + radioText);
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
		tvProgressText.setText(progressText);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// The value drives the seek bar's secondary progress and leaves its primary progress
		// untouched.
		sbProgress.setSecondaryProgress(progress);
	}
}
