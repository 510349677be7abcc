package com.nordenix.common.bean.config;

import com.nordenix.env.AppEnv;

/**
 * The pictures of the box models, on the vendor's server (the base URL setting).
 */
public class ModelsConfig {

    public static class Model {
        public enum PicType {
            PIC_DEFAULT
        }
    }

    public String getModelImgByType(String modelName, Model.PicType picType) {
        return AppEnv.webPath + "model/" + modelName + "/" + picType.name().toLowerCase() + ".png";
    }
}
