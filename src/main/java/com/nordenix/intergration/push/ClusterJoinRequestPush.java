package com.nordenix.intergration.push;

import com.nordenix.request.sdk.BaseModel;

/**
 * A request to join the box (push "cluster/JoinRequest"): the app has nothing to do with it.
 */
public class ClusterJoinRequestPush extends BaseModel {
}
