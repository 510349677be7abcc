package com.nordenix.intergration.bean.manager;

/**
 * The result of the box's storage check, kept in AppGlobals.storageCheck.
 */
public class StorageCheckBean {
}
