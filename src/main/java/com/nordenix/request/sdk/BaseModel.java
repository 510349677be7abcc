package com.nordenix.request.sdk;

/**
 * A push message model: the push of a given uri (PushType) is read into its model, which send
 * acts on for the signed-in user (AppGlobals.appUid).
 */
public class BaseModel {

    public void send(String uid) {
    }
}
