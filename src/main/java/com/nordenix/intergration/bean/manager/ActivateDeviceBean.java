package com.nordenix.intergration.bean.manager;

/**
 * What an earlier activation of a box left for the next step; none is kept over a new Bluetooth
 * connection (ModuleMgr.setActivateDeviceBean(null)).
 */
public class ActivateDeviceBean {
}
