package com.nordenix.intergration.push;

import com.nordenix.request.sdk.BaseModel;

/**
 * The user's undo list changed (push "user/undo_list_change"): the app has nothing to do with it.
 */
public class UndoListChangePush extends BaseModel {
}
