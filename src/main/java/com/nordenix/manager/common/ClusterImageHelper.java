/*
 * Chooses the picture shown for a storage model or a device type. Default pictures for known model
 * names come from bundled mipmap resources, while every other picture type is loaded through
 * ImageLoader from a path that the config manager's image configs return for the model or device
 * type. The model-based entry points all end in setStorageImageByType, which takes the model from
 * the global cluster info when no name is given.
 */
package com.nordenix.manager.common;

import android.widget.ImageView;

import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.common.bean.config.ModelsConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.log.LogUtil;
import com.nordenix.util.log.AppLogger;

public class ClusterImageHelper {
    public static void setModelImage(ImageView imageView) {
        setModelImageByPicType(imageView, ModelsConfig.Model.PicType.PIC_DEFAULT);
    }

    /**
     * Does nothing while no cluster info is set, so the view keeps whatever image it already had.
     */
    public static void setModelImageByPicType(ImageView imageView, ModelsConfig.Model.PicType picType) {
        if (AppGlobals.clusterInfo != null) {
            setStorageImageByType(imageView, AppGlobals.clusterInfo.getModel().name, picType);
        }
    }

    public static void setStorageImageDefault(ImageView imageView, String modelName) {
        LogUtil.debug("reqStorageImgDefault ");
        setStorageImageByType(imageView, modelName, ModelsConfig.Model.PicType.PIC_DEFAULT);
    }

    public static void setStorageImageByType(ImageView imageView, String modelName, ModelsConfig.Model.PicType picType) {
        AppLogger.debug("reqStorageImgByType " + modelName);
        // Default pictures never reach the config lookup: a matching name sets a bundled resource
        // and returns at once. L1 and M1 share ic_m1_id, and both L1 Pro variants share
        // ic_l1pro_id.
        if (picType == ModelsConfig.Model.PicType.PIC_DEFAULT) {
            if (modelName.equals(ClusterInfo.DeviceModel.MODEL_L1PRO.name)) {
                imageView.setImageResource(R.mipmap.ic_l1pro_id);
                return;
            } else if (modelName.equals(ClusterInfo.DeviceModel.MODEL_SS1.name)) {
                imageView.setImageResource(R.mipmap.ic_ss1_id);
                return;
            } else if (modelName.equals(ClusterInfo.DeviceModel.MODEL_L1.name)) {
                imageView.setImageResource(R.mipmap.ic_m1_id);
                return;
            } else if (modelName.equals(ClusterInfo.DeviceModel.MODEL_M1.name)) {
                imageView.setImageResource(R.mipmap.ic_m1_id);
                return;
            } else if (modelName.equals(ClusterInfo.DeviceModel.MODEL_L1PRO_INTERNATIONAL.name)) {
                imageView.setImageResource(R.mipmap.ic_l1pro_id);
                return;
            } else {
                // An unrecognised model name with the default type leaves the view untouched.
                return;
            }
        }
        // Reached only for picture types other than PIC_DEFAULT.
        ImageLoader.loadFile(imageView, ModuleMgr.getConfigMgr().modelImageConfig.getModelImgByType(modelName, picType), -1, false, false);
    }

    public static void setDeviceImageByType(ImageView imageView, String devType) {
        LogUtil.debug("reqDeviceImgByType ");
        ImageLoader.loadFile(imageView, ModuleMgr.getConfigMgr().deviceImageConfig.getDevImgByType(devType), -1, false, false);
    }
}
