package com.nordenix;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * A tab of the main screen. The activity hands it each key first; it returns true when it used
 * the key.
 */
public class BaseFragment extends Fragment implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
