package com.nordenix.intergration.push;

import com.nordenix.request.sdk.BaseModel;

/**
 * The reply to a request to join the box (push "cluster/JoinReply"): the app has nothing to do
 * with it.
 */
public class ClusterJoinReplyPush extends BaseModel {
}
