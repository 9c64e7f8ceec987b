/*
 * TextView that shows "[name]" expression tokens as inline images. Every text set on it passes
 * through onParseExpression, which puts an image span over each token whose name is in the loaded
 * expression table. The editor and the input panel call the same method, so tokens look the same
 * everywhere.
 */
package com.elvaria.angelassistant.plugins.ecchat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvaria.angelassistant.plugins.ecchat.kits.LocalConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示文字和表情的TextView: 文字中的 "[表情名]" 显示为表情图片
 */
public class ExpressionTextView extends TextView {

	/** 表情在文字中的写法, 如 [witcure_qq1] */
	static final Pattern EXPRESSION = Pattern.compile("\\[(witcure_(?:qq|gif)\\d+)\\]");

	public ExpressionTextView(Context context) {
		super(context);
	}

	public ExpressionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null and empty text skip parsing and go straight to the superclass.
		if (text != null && text.length() > 0) {
			text = onParseExpression(getContext(), text, (int) (getTextSize() * 1.5f));
		}
		super.setText(text, type);
	}

	/**
	 * 把文字中已知的表情名换成图片, 未知的原样保留
	 */
	static CharSequence onParseExpression(Context context, CharSequence text, int size) {
		// Makes sure the name-to-resource table is filled before lookups, even if no input panel
		// was created.
		ExpressionInputPanel.onLoadExpressions(context);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = EXPRESSION.matcher(text);
		while (matcher.find()) {
			Integer resId = LocalConstants.allExpressionKeyValue.get(matcher.group(1));
			// A name that matches the pattern but has no drawable, for example "[witcure_qq999]",
			// stays as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			// Expressions are drawn as squares of the given size.
			drawable.setBounds(0, 0, size, size);
			// The span covers the brackets too, so the whole token shows as one image while the
			// characters stay unchanged underneath.
			builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
