/*
 * Shows a fixed-length code as a row of boxed characters, backed by a single EditText that
 * receives the typing. init builds maxLength boxes plus a fresh EditText seeded with an initial
 * value. Each text change runs refresh, which copies the characters into the boxes in order and
 * tells an OnInputFinishListener when the text is empty or exactly maxLength long. onMeasure sizes
 * the boxes so they share the width with even gaps, and onLayout places them left to right. init
 * must run before requestEtFocus.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomCodeInputView extends ViewGroup implements TextWatcher {

    /**
     * One box per expected character, in display order; rebuilt on each init.
     */
    private List<TextView> tvArray;
    private EditText et;
    private int maxLength;
    private OnInputFinishListener inputFinishListener;

    public CustomCodeInputView(Context context) {
        super(context);
        tvArray = new ArrayList<>();
    }

    public CustomCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvArray = new ArrayList<>();
    }

    public CustomCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvArray = new ArrayList<>();
    }

    /**
     * Can be called again: old children and boxes are removed and the previous EditText's watcher
     * is detached, so only the new EditText drives refresh. num must not be null, since its length
     * places the cursor.
     */
    public void init(String num, int maxLength) {
        this.maxLength = maxLength;
        removeAllViews();
        tvArray.clear();
        for (int i = 0; i < maxLength; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            textView.getPaint().setFakeBoldText(true);
            textView.setBackgroundResource(R.drawable.common_rectangle_white_corner_gray_stroke);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setGravity(Gravity.CENTER);
            tvArray.add(textView);
            addView(textView);
        }
        if (et != null) {
            et.removeTextChangedListener(this);
        }
        et = new EditText(getContext());
        et.setText(num);
        et.setSelection(num.length());
        et.setBackgroundResource(R.color.transparent);
        et.addTextChangedListener(this);
        addView(et);
        requestLayout();
        // The watcher is attached after setText, so the initial text reaches the boxes only
        // through this call; if num is already maxLength long, onFinish fires here.
        refresh();
    }
///////////////////////////////////////////////////////////////////////////
// view 测量布局
///////////////////////////////////////////////////////////////////////////
    private int childWidth;
    private int childHeight;
    private int childMargin;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Width is split into size+1 units, one unit per box and the extra unit spread over the
        // size-1 gaps. For 700 px and 6 boxes, each box is 100 wide and 120 tall, with 20 between
        // boxes.
        childWidth = width / (tvArray.size() + 1);
        childHeight = 6 * childWidth / 5;
        childMargin = childWidth / (tvArray.size() - 1);
        LogUtil.log("measure:" + childHeight + " " + childWidth + "  " + childMargin);

        for (int i = 0; i < tvArray.size(); i++) {
            TextView textView = tvArray.get(i);
            textView.setTextSize(childHeight / 10);
            textView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < tvArray.size(); i++) {
            View view = tvArray.get(i);
            // Box i starts at i*(childWidth+childMargin); with the numbers above, box 5 spans 600
            // to 700 and fills the width exactly.
            int left = i * childWidth;
            if (i != 0) {
                left += i * childMargin;
            }
            view.layout(left, 0, left + childWidth, childHeight);
        }
    }


    public void requestEtFocus() {
        et.requestFocus();
        // Focus is requested again after touch-mode focus is enabled, so the second call can
        // succeed where the first was refused.
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context
            .INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

///////////////////////////////////////////////////////////////////////////
// EditText监听
///////////////////////////////////////////////////////////////////////////

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.log("!!~~beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refresh();
        LogUtil.log("!!~~onTextChanged");
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.log("!!~~afterTextChanged");
    }

    private void refresh() {
        Editable text = et.getText();
        // onClear fires on every refresh that sees empty text, not only when the text first
        // becomes empty.
        if (text.length() == 0 && inputFinishListener != null) {
            inputFinishListener.onClear(this);
        }
        for (TextView textView : tvArray) {
            textView.setText("");
        }
        // Characters beyond the number of boxes are kept in the EditText but not shown.
        int length = text.length() < tvArray.size() ? text.length() : tvArray.size();
        for (int i = 0; i < length; i++) {
            tvArray.get(i).setText(text.charAt(i) + "");
        }
        // onFinish fires only at exactly maxLength, so text longer than maxLength never reports
        // completion.
        if (text.length() == maxLength && inputFinishListener != null) {
            inputFinishListener.onFinish(this, text.toString());
        }
    }

    public void clear() {
        if (et != null) {
            // Setting empty text triggers refresh through the watcher, which also reports onClear
            // to the listener.
            et.setText("");
            for (TextView textView : tvArray) {
                textView.setText("");
            }
        }
    }

    public void setInputFinishListener(OnInputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    public interface OnInputFinishListener {
        void onFinish(CustomCodeInputView customCodeInputView, String content);

        void onClear(CustomCodeInputView customCodeInputView);
    }
}
