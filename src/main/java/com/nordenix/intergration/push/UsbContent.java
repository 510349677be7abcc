package com.nordenix.intergration.push;

import com.nordenix.request.sdk.BaseModel;

/**
 * A USB device was plugged into the box for its photos (push "/photo/UsbConnect"): the app has
 * nothing to do with it.
 */
public class UsbContent extends BaseModel {
}
