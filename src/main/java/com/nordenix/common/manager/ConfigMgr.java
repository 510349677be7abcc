package com.nordenix.common.manager;

import com.nordenix.common.bean.config.ModelsConfig;
import com.nordenix.env.AppEnv;

/**
 * The configuration the vendor's server gives, at addresses under the base URL setting: the
 * guide pages and the pictures of the box models and of the devices.
 */
public class ConfigMgr {

    public static class GuideConfig {
        /** The first steps' guide. */
        public String getPrimaryGuide() {
            return AppEnv.webPath + "guide";
        }
    }

    public static class DeviceImageConfig {
        public String getDevImgByType(String devType) {
            return AppEnv.webPath + "device/" + devType + ".png";
        }
    }

    public final GuideConfig guide = new GuideConfig();
    public final ModelsConfig modelImageConfig = new ModelsConfig();
    public final DeviceImageConfig deviceImageConfig = new DeviceImageConfig();
}
