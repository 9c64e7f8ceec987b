/*
 * Expression picker with a grid that switches between static and animated sets. Picking a static
 * expression inserts an image-spanned "[name]" token at the cursor of the attached EditText.
 * Picking an animated one sends the token straight to the listener. The delete button sends a
 * delete key press to the EditText. The expression lists are filled once, process-wide, by
 * scanning drawables named witcure_qqN and witcure_gifN, and ExpressionTextView relies on the same
 * tables.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.plugins.ecchat.adapter.ExpressionAdapter;
import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;

/**
 * 表情输入面板: 静态表情插入输入框, 动态表情直接发送
 */
public class ExpressionInputPanel extends LinearLayout {

	private EditText editText = null;
	private ExpressionAdapter adapter = null;
	private OnSendDynamicExpressionListener listener = null;

	public interface OnSendDynamicExpressionListener {
		void onSendDynamicExpression(CharSequence expName);
	}

	public ExpressionInputPanel(Context context) {
		super(context);
		onInitial();
	}

	public ExpressionInputPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitial();
	}

	private void onInitial() {
		// Runs before the adapter reads LocalConstants.lsStaticExpressions, because that list is
		// empty until the scan fills it.
		onLoadExpressions(getContext());
		LayoutInflater.from(getContext()).inflate(R.layout.common_emotionbar, this, true);
		GridView gridView = (GridView) findViewById(R.id.emotionbar_gv_display);
		adapter = new ExpressionAdapter(getContext());
		adapter.setDataSet(LocalConstants.lsStaticExpressions);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSelectExpression((String) adapter.getItem(position));
			}
		});
		((RadioGroup) findViewById(R.id.emotionbar_rg_inner)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Swaps the grid's data to the animated or static set when the tab changes.
				adapter.setDataSet(checkedId == R.id.emotionbar_rb_dynamic ? LocalConstants.lsDynamicExpressions
						: LocalConstants.lsStaticExpressions);
			}
		});
		findViewById(R.id.emotionbar_iv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					// Sends only a key-down delete, which the EditText handles as deleting before
					// the cursor or removing the selection.
					editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}
			}
		});
	}

	private void onSelectExpression(String expName) {
		// For example, "witcure_qq3" becomes "[witcure_qq3]", the form
		// ExpressionTextView.EXPRESSION matches.
		String token = "[" + expName + "]";
		// Animated names are sent immediately and never placed in the input.
		if (expName.contains("witcure_gif")) {
			if (listener != null) {
				listener.onSendDynamicExpression(token);
			}
		} else if (editText != null) {
			// getSelectionStart is -1 when the field has no selection, so insertion falls back to
			// position 0.
			int start = Math.max(editText.getSelectionStart(), 0);
			// The image is sized at 1.5 times the text size, the same factor ExpressionTextView
			// and MessageEditor use.
			editText.getText().insert(start, ExpressionTextView.onParseExpression(getContext(), token,
					(int) (editText.getTextSize() * 1.5f)));
		}
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public void setOnSendDynamicExpressionListener(OnSendDynamicExpressionListener listener) {
		this.listener = listener;
	}

	/**
	 * 按序号找出应用里的静态表情(witcure_qqN)和动态表情(witcure_gifN), 填入LocalConstants
	 */
	static synchronized void onLoadExpressions(Context context) {
		// A non-empty map means the scan already ran. The method is static and synchronized, so
		// concurrent first calls scan only once.
		if (!LocalConstants.allExpressionKeyValue.isEmpty()) {
			return;
		}
		String pkg = context.getPackageName();
		for (String prefix : new String[] { "witcure_qq", "witcure_gif" }) {
			// Counts up from 1 until a name has no drawable, so numbering must have no gaps. If
			// qq4 is missing, qq5 and later are never found.
			for (int i = 1;; i++) {
				String name = prefix + i;
				int resId = context.getResources().getIdentifier(name, "drawable", pkg);
				if (resId == 0) {
					break;
				}
				LocalConstants.allExpressionKeyValue.put(name, resId);
				LocalConstants.lsAllExpressionames.add(name);
				(prefix.equals("witcure_qq") ? LocalConstants.lsStaticExpressions : LocalConstants.lsDynamicExpressions).add(name);
			}
		}
	}
}
