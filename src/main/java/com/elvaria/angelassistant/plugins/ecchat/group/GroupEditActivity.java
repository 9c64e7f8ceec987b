/*
 * A one-field editor that receives a title and starting text, limits typing with a weighted count,
 * and returns the title and edited text to its caller. onCreate fills the title and field from the
 * UITitle and DefaultData extras, installs the filter and puts the cursor at the end.
 * startUpdateGroupInfo sends both back with result code 1001 unless the field is empty.
 */
package com.elvaria.angelassistant.plugins.ecchat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvaria.angelassistant.R;
import com.elvaria.angelassistant.activity.BaseActivity;
import com.elvaria.angelassistant.plugins.ecchat.utils.DemoUtils;
import com.elvaria.angelassistant.plugins.ecchat.utils.ToastUtil;

public class GroupEditActivity extends BaseActivity {

    private Button startUpdateGroupInfo = null;
    
    private TextView uiTitle = null;
    private TextView groupInfoHint = null;
    private EditText editGroupInfo = null;
    
    private String defaultTitle = "编辑群组信息";
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        uiTitle = (TextView)findViewById(R.id.common_titlebar_title);
        groupInfoHint = (TextView)findViewById(R.id.groupInfoHint);
        startUpdateGroupInfo = (Button)findViewById(R.id.startUpdateGroupInfo);
        editGroupInfo = (EditText)findViewById(R.id.editGroupInfo);
        Intent intent = getIntent();
        if(intent == null) {
            showToast("没有编辑项, 已退出!");
            finish();
        } else {
            defaultTitle = intent.getStringExtra("UITitle");
            String defaultData = intent.getStringExtra("DefaultData");
            uiTitle.setText(TextUtils.isEmpty(defaultTitle) ? "" : defaultTitle);
            editGroupInfo.setText(TextUtils.isEmpty(defaultData) ? "" : defaultData);
            groupInfoHint.setText("编辑: ");
            // The filter is installed after the initial setText, so the starting text is not cut
            // to the limit.
            InputFilter[] filters = new InputFilter[]{filter};
            editGroupInfo.setFilters(filters);
            editGroupInfo.setSelection(editGroupInfo.getText().length());
        }
    }
    
    // 按 DemoUtils.calculateCounts 的计数限制输入长度
    final InputFilter filter = new InputFilter() {
        // The most weighted units the field accepts.
        private int limit = 128;
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence temp = null;
            // The replaced span is left out of the count. For example, count 120 with 2 Chinese
            // characters replaced gives 128 - 118 = 10.
            float counts = DemoUtils.calculateCounts(new SpannableStringBuilder(dest).delete(dstart, dend));
            // Units still free after the edit; for example 125.0 counted gives 128 - 125 = 3.
            int selection = limit - Math.round(counts);
            if(selection <= 0) {
                // When the count is exactly 127.5 it rounds to 128 and leaves no room, but one
                // non-Chinese first character of the insert is still let through.
                if(Float.compare(counts, (float)(limit - 0.5)) == 0 
                        && source.length() > 0 && !DemoUtils.characterChinese(source.charAt(0))) {
                    temp = source.subSequence(0, 1);
                } else {
                    ToastUtil.showMessage("超过最大限制");
                    temp = "";
                }
            } else if(selection >= end-start) {
                temp = null;
            } else {
                // Keeps only selection characters of the insert: with 3 units free and 10 pasted
                // characters from start 0, characters 0 to 2 are kept, or 0 to 1 if index 2 is a
                // high surrogate; a result of nothing inserts the empty string.
                int tepmCont = selection + start;
                if(Character.isHighSurrogate(source.charAt(tepmCont - 1))) {
                    // 不截断代理对
                    if(--tepmCont == start) {
                        temp = "";
                    } else {
                        temp = source.subSequence(start, tepmCont);
                    }
                } else {
                    temp = source.subSequence(start, tepmCont);
                }
            }
            return temp;
        }
     };
    
    /**
     * Empty text shows a toast built from the title and keeps the screen open; otherwise the title
     * and text go back under the same keys they came in with.
     */
    public void startUpdateGroupInfo(View view) {
        hideSoftKeyboard();
        String data = editGroupInfo.getText().toString().toString();
        if(TextUtils.isEmpty(data)) {
            showToast(defaultTitle + " 不能为空!");
        } else {
            Intent intent = new Intent();
            intent.putExtra("UITitle", defaultTitle);
            intent.putExtra("DefaultData", data);
            // The caller decides by request code, not by this result code, and chooses which field
            // to update by comparing the returned title.
            setResult(1001, intent);
            finish();
        }
    }
}
