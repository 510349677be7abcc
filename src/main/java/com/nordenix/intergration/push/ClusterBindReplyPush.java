package com.nordenix.intergration.push;

import com.nordenix.request.sdk.BaseModel;

/**
 * The box's reply to a bind request (push "cluster/BindReply"): the app has nothing to do with it.
 */
public class ClusterBindReplyPush extends BaseModel {
}
