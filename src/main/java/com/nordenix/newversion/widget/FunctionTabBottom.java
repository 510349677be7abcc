/*
 * Shows a bottom action bar of three text buttons and reports taps to one listener as 0 for left,
 * 1 for middle and 2 for right. Button labels come from a BottomType preset. Each constructor
 * inflates the layout, loads the slide animations and wires the buttons, so the views exist before
 * any public method runs. A shared clickable flag, set through setBottomTextColor, gates every tap
 * and changes together with the text color. showFunctionTab resets that flag to the disabled state
 * each time the bar appears.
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
import com.nordenix.AppContext;

public class FunctionTabBottom extends LinearLayout {
    private Animation animationIn ;
    private Animation animationOut ;
    private TextView bottomLeft, bottomMiddle, bottomRight;
    private OnBottomTabClickListener bottomTabClickListener;
    /**
     * Text color for the disabled state; it is always applied together with clickable = false.
     */
    private static final int ZERO_COLOR =0xffacacac;
    private static final int SELECT_COLOR = 0xff007ee5;
    public FunctionTabBottom(Context context) {
        super(context);
        initFunctionTabBottom();
    }

    public FunctionTabBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFunctionTabBottom();
    }

    public FunctionTabBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFunctionTabBottom();
    }

    private void initFunctionTabBottom(){
        LayoutInflater.from(getContext()).inflate(R.layout.v3_function_tab_bottom,this);
        initAnimationValue();
        initTextView();
    }

    private void initAnimationValue(){
        animationIn = AnimationUtils.loadAnimation(getContext(),R.anim.nm_function_bar_show);
        animationOut = AnimationUtils.loadAnimation(getContext(),R.anim.nm_function_bar_hide);
    }

    private void initTextView(){
        // The ids map 1 to the middle view, 2 to the right and 0 to the left, matching the codes
        // each click handler reports.
        bottomMiddle = (TextView) findViewById(R.id.fun_bottom_1);
        bottomRight = (TextView) findViewById(R.id.fun_bottom_2);
        bottomLeft = (TextView) findViewById(R.id.fun_bottom_0);
        bottomMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while nothing is selected. The listener is optional, so a tap
                // with no listener set does nothing.
                if(!clickable){
                    return;
                }
                if(bottomTabClickListener != null){
                    bottomTabClickListener.onBottomClick(1);
                }
            }
        });
        bottomRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!clickable){
                    return;
                }
                if(bottomTabClickListener != null){
                    bottomTabClickListener.onBottomClick(2);
                }
            }
        });
        bottomLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!clickable){
                    return;
                }
                if(bottomTabClickListener != null){
                    bottomTabClickListener.onBottomClick(0);
                }
            }
        });
    }

    public void setBottomType(BottomType bottomType){
        bottomMiddle.setText(bottomType.middleText);
        bottomRight.setText(bottomType.rightText);
        bottomLeft.setText(bottomType.leftText);
    }

    /**
     * Starts false, so taps are ignored until setBottomTextColor receives a positive count.
     */
    private boolean clickable  ;
    /**
     * Example: selectNum 3 colors all three labels SELECT_COLOR and enables taps; 0 or any
     * negative value switches them to ZERO_COLOR and disables taps.
     */
    public void setBottomTextColor(int selectNum){
        if(selectNum > 0){
            setTextColor(SELECT_COLOR);
            clickable = true;
        }else{
            setTextColor(ZERO_COLOR);
            clickable = false;
        }
    }

    private void setTextColor(int color){
        bottomLeft.setTextColor(color);
        bottomMiddle.setTextColor(color);
        bottomRight.setTextColor(color);
    }


    public void showFunctionTab(){
        // Each appearance starts disabled, so the caller must send a fresh selection count after
        // showing the bar.
        setBottomTextColor(0);
        setVisibility(View.VISIBLE);
        startAnimation(animationIn);
    }

    public void hideFunctionTab(){
        startAnimation(animationOut);
        setVisibility(View.GONE);
    }

    public void setBottomTabClickListener(OnBottomTabClickListener bottomTabClickListener) {
        this.bottomTabClickListener = bottomTabClickListener;
    }

    public interface OnBottomTabClickListener{
        void onBottomClick(int type);
    }

    /**
     * Labels are read from resources through AppContext when the enum class first loads.
     * AppContext must therefore already hold a context by then, and the strings stay in the
     * language active at that moment. An empty label leaves that button blank, but the button
     * still reports its code when tapped while clickable.
     */
    public enum BottomType{
        PHOTO(AppContext.getContext().getResources().getString(R.string.all_delete),AppContext.getContext().getResources().getString(R.string.photo_operationMenu_sharePhoto),AppContext.getContext().getResources().getString(R.string.all_more)),
        FILE(AppContext.getContext().getResources().getString(R.string.all_delete),AppContext.getContext().getResources().getString(R.string.photo_operationMenu_sharePhoto),AppContext.getContext().getResources().getString(R.string.all_more)),
        RECYCLE(AppContext.getContext().getResources().getString(R.string.all_delete),"",AppContext.getContext().getResources().getString(R.string.more_recyclebin_restore)),
        SHARE(AppContext.getContext().getResources().getString(R.string.all_delete),"",AppContext.getContext().getResources().getString(R.string.all_more)),
        TRANSFER("","",AppContext.getContext().getResources().getString(R.string.all_delete));
        String middleText, rightText,leftText;
        /**
         * Arguments arrive in left, middle, right order; for example, TRANSFER fills only the
         * right slot.
         */
        BottomType(String leftText,String middleText,String rightText){
            this.middleText = middleText;
            this.rightText = rightText;
            this.leftText = leftText;
        }
    }
}
