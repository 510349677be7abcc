/*
 * Shows a top bar for multi-select mode: a left select-all or unselect-all toggle, a middle title
 * giving the selection count, and a right cancel button. Construction inflates the layout, loads
 * the slide animations, wires cancel and sets the title to its default text. The left button has
 * no label or handler until setSelectClick or setCancelClick is called, and each call replaces the
 * previous handler. All taps go to one OnTopTabClickListener.
 */
package com.nordenix.newversion.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.log.LogUtil;

public class  FunctionTabTop extends LinearLayout {
    private Animation animationIn ;
    private Animation animationOut ;
    private TextView rightText,midText,leftText;
    private OnTopTabClickListener topTabClickListener ;

    public FunctionTabTop(Context context) {
        super(context);
        initFunctionTabTop();
    }

    public FunctionTabTop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFunctionTabTop();
    }

    public FunctionTabTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFunctionTabTop();
    }

    private void initFunctionTabTop(){
        LayoutInflater.from(getContext()).inflate(R.layout.v3_function_tab_top,this);
        initAnimationValue();
        initTextView();
    }

    private void initAnimationValue(){
        animationIn = AnimationUtils.loadAnimation(getContext(),R.anim.nm_function_tab_in);
        animationOut = AnimationUtils.loadAnimation(getContext(),R.anim.nm_function_tab_out);
    }

    private void initTextView(){
        rightText = (TextView) findViewById(R.id.fun_top_2);
        leftText = (TextView) findViewById(R.id.fun_top_0);
        midText = (TextView) findViewById(R.id.fun_top_1);
        // Cancel is wired and the title reset to a zero count here, so a fresh bar already reads
        // as having no selection.
        setCancelListener();
        setInfoNumber(0);

    }

    private void setCancelListener(){
        rightText.setText(getResources().getString(R.string.all_cancel));
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is only logged here, so tapping cancel before a listener is
                // set is harmless.
                if(topTabClickListener != null){
                    topTabClickListener.onCancel();
                }else{
                    LogUtil.debug("FunctionTabTop 、 topTabClickListener is null");
                }
            }
        });
    }

    /**
     * Example: num 4 fills the selected-count format string with "4"; 0 or a negative value shows
     * the default title instead.
     */
    public void setInfoNumber(int num){
        if(num > 0) {
            midText.setText(String.format(getResources().getString(R.string.file_multiSelect_title_selected), String.valueOf(num)));
        }else{
            midText.setText(getResources().getString(R.string.file_multiSelect_title_default));
        }
    }

    public void setSelectClick(){
        leftText.setText(getResources().getString(R.string.all_selectAll));
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before this button is tapped, because it is called
                // without a null check.
                topTabClickListener.onSelectAll();
            }
        });
    }

    public void setCancelClick(){
        // Replaces the select-all label and handler with unselect-all, which reports onInvertAll
        // instead of onSelectAll.
        leftText.setText(getResources().getString(R.string.file_multiSelect_unselectAll));
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topTabClickListener.onInvertAll();
            }
        });
    }

    public void showFunctionTab(){
        setVisibility(View.VISIBLE);
        startAnimation(animationIn);
    }

    public void hideFunctionTab(){
        setVisibility(View.GONE);
        startAnimation(animationOut);
    }

    public void setTopTabClickListener(OnTopTabClickListener topTabClickListener) {
        this.topTabClickListener = topTabClickListener;
    }

    public interface OnTopTabClickListener{
        void onCancel();
        void onSelectAll();
        void onInvertAll();
    }
}
