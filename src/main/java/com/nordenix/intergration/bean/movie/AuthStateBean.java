package com.nordenix.intergration.bean.movie;

import com.nordenix.BaseJsonBean;

/**
 * The reply to the download account's sign-in state request; nothing in the app reads it.
 */
public class AuthStateBean extends BaseJsonBean {

    @Override
    public void parseJson(String jsonString) {
    }
}
