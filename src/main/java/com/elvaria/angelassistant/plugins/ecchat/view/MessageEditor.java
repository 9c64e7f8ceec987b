/*
 * Chat input field with an expression button. It inflates its layout and passes three events to
 * two listeners: every text change, focus changes, and taps on the expression button. setLastText
 * fills the field with expression tokens shown as images and puts the cursor at the end.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvaria.angelassistant.R;

/**
 * 聊天文字输入框, 右侧为表情按钮
 */
public class MessageEditor extends LinearLayout {

	private EditText editor = null;
	private OnInputTextListener inputTextListener = null;
	private OnInputExpressionListener expressionListener = null;

	public interface OnInputTextListener {
		/**
		 * 输入内容变化时回调
		 */
		void onOpenSoftKeyboard(CharSequence text);
	}

	public interface OnInputExpressionListener {
		void onOpenExpPanel();

		void onOpenKeyboard(boolean focus);
	}

	public MessageEditor(Context context) {
		super(context);
		onInitial();
	}

	public MessageEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitial();
	}

	private void onInitial() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_view_expendedittext, this, true);
		editor = (EditText) findViewById(R.id.expend_edittext);
		editor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (inputTextListener != null) {
					// Fires after every change, including ones made by setLastText. It passes the
					// field's own Editable, which keeps changing as the user types.
					inputTextListener.onOpenSoftKeyboard(s);
				}
			}
		});
		editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (expressionListener != null) {
					// Reports focus both when it is gained and when it is lost.
					expressionListener.onOpenKeyboard(hasFocus);
				}
			}
		});
		findViewById(R.id.expend_iamgeview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expressionListener != null) {
					expressionListener.onOpenExpPanel();
				}
			}
		});
	}

	public EditText getEditor() {
		return editor;
	}

	/**
	 * Returns the raw characters, with expressions still as "[name]" tokens, since image spans do
	 * not change the text.
	 */
	public String getLastText() {
		return editor.getText().toString();
	}

	/**
	 * 替换输入内容, 光标移到末尾
	 */
	public void setLastText(String text) {
		// Null becomes empty. Tokens are turned into images at 1.5 times the text size, like text
		// inserted from the panel.
		editor.setText(ExpressionTextView.onParseExpression(getContext(), text == null ? "" : text,
				(int) (editor.getTextSize() * 1.5f)));
		// Moves the cursor after the new text so typing continues at the end.
		editor.setSelection(editor.getText().length());
	}

	public void setOnInputTextListener(OnInputTextListener listener) {
		this.inputTextListener = listener;
	}

	public void setIoExpressionListener(OnInputExpressionListener listener) {
		this.expressionListener = listener;
	}
}
