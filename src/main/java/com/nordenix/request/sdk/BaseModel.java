package com.nordenix.request.sdk;

/**
 * A push message model: the push of a given uri (PushType) is handed to send with the user's id.
 */
public class BaseModel {

    public void send(long uid) {
    }
}
