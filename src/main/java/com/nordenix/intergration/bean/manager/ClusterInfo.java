package com.nordenix.intergration.bean.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The box (cluster) the user signed in to, with its device model.
 */
public class ClusterInfo {

    public enum DeviceModel {
        MODEL_M1("M1"),
        MODEL_L1("L1"),
        MODEL_L1PRO("L1PRO"),
        MODEL_L1PRO_INTERNATIONAL("L1PRO_INTERNATIONAL"),
        MODEL_SS1("SS1");

        public final String name;

        DeviceModel(String name) {
            this.name = name;
        }
    }

    private DeviceModel model;
    /**
     * The signed-in user is the box's admin, who alone reaches its disks.
     */
    private boolean admin;
    /** The ids of the box's storages. */
    private final List<String> storage_ids = new ArrayList<>();

    public ClusterInfo(DeviceModel model) {
        this.model = model;
    }

    public DeviceModel getModel() {
        return model;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public List<String> getStorage_ids() {
        return storage_ids;
    }

    public boolean isM1() {
        return model == DeviceModel.MODEL_M1;
    }

    public boolean isL1() {
        return model == DeviceModel.MODEL_L1;
    }

    public boolean isL1PRO() {
        return model == DeviceModel.MODEL_L1PRO;
    }

    public boolean isL1PRO_INTERNATIONAL() {
        return model == DeviceModel.MODEL_L1PRO_INTERNATIONAL;
    }

    public boolean isLenovoSS1() {
        return model == DeviceModel.MODEL_SS1;
    }

    /**
     * Whether the signed-in user is the box's super admin: its admin, who manages its members.
     */
    public boolean isSuperAdmin() {
        return admin;
    }
}
