/*
 * Builds a FunctionTabBottom in the Robolectric application context and puts it in RECYCLE mode.
 * It then checks the labels of its first and third slots, and checks that taps reach the listener
 * only after setBottomTextColor(3) has been called.
 */
package com.nordenix.newversion.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nordenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionTabBottomTest {

    @Test
    public void slotsShowTheTypesTextsAndReportTapsOnlyWithASelection() {
        FunctionTabBottom bar = new FunctionTabBottom(RuntimeEnvironment.getApplication());
        final List<Integer> taps = new ArrayList<>();
        bar.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
            @Override
            public void onBottomClick(int type) {
                taps.add(type);
            }
        });
        bar.setBottomType(FunctionTabBottom.BottomType.RECYCLE);
        TextView left = (TextView) bar.findViewById(R.id.fun_bottom_0);
        TextView right = (TextView) bar.findViewById(R.id.fun_bottom_2);
        assertEquals("Delete", left.getText().toString());
        assertEquals("Restore", right.getText().toString());

        bar.showFunctionTab();
        right.performClick();
        // Calling showFunctionTab alone does not make taps count, so the tap on the right slot is
        // dropped and nothing is recorded.
        assertEquals(0, taps.size());

        bar.setBottomTextColor(3);
        right.performClick();
        left.performClick();
        // Taps are reported in the order they were made: the right slot gives 2 and the left slot
        // gives 0, matching fun_bottom_2 and fun_bottom_0.
        assertEquals("[2, 0]", taps.toString());
    }
}
