package com.nordenix.intergration.push;

import com.nordenix.request.sdk.BaseModel;

/**
 * A request to bind the box (push "cluster/BindRequest"): the app has nothing to do with it.
 */
public class ClusterBindRequestPush extends BaseModel {
}
