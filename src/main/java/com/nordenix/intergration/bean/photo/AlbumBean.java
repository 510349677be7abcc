/*
 * Holds one album's fields, filled from an AppModuleAlbumInfo record, and derives extra values
 * from them. At construction the grow_up and share_data JSON strings are parsed into GrowUp and
 * ShareData, and the numeric type is mapped to an AlbumType. The share value decides list
 * membership through isInShareList, isInNormalList and isShare.
 */
package com.nordenix.intergration.bean.photo;

import com.nordenix.AppGlobals;
import com.nordenix.BaseJsonBean;
import com.nordenix.library.appmodule.AppModuleAlbumInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class AlbumBean implements Serializable {
    private long aid;
    private String cluster;
    private String appuid;
    private String creator;
    private String devid;
    private String name;
    private int share;
    private int type;
    private String cover_fid;
    private int exist;
    private long ver;
    private String grow_up;
    private String share_data;
    private int deleted;
    private String time_range;
    private long photo_count;
    private int update_type;

    private GrowUp growUp;
    private ShareData shareData;
    AlbumType albumType;

    //constructor
    public AlbumBean(AppModuleAlbumInfo albumInfo) {
        // The raw JSON strings are stored first and then parsed; refreshAlbumType runs last so
        // albumType matches the copied type.
        this.aid = albumInfo.aid;
        this.cluster = albumInfo.cluster;
        this.appuid = albumInfo.appuid;
        this.creator = albumInfo.appuid;
        this.name = albumInfo.name;
        this.share = albumInfo.share;
        this.type = albumInfo.type;
        this.exist = albumInfo.exist;
        this.ver = albumInfo.ver;
        this.grow_up = albumInfo.grow_up;
        this.cover_fid = albumInfo.cover;
        this.deleted = albumInfo.deleted;
        this.time_range = albumInfo.time_range;
        this.photo_count = albumInfo.photo_count;
        this.update_type = albumInfo.update_type;
        this.share_data = albumInfo.share_data;
        this.growUp = new GrowUp();
        growUp.parseJson(grow_up);
        this.shareData = new ShareData();
        shareData.parseJson(this.share_data);
        refreshAlbumType();
    }

    /**
     * Leaves growUp, shareData and albumType null; setType fills albumType, but nothing here
     * builds the parsed objects.
     */
    public AlbumBean() {
    }

    /**
     * Type 11 maps to NORMAL, 12 to GROW_UP and any other value to UNKNOWN; this must rerun
     * whenever type changes.
     */
    private void refreshAlbumType() {
        switch (this.type) {
            case 11:
                albumType = AlbumType.NORMAL;
                break;
            case 12:
                albumType = AlbumType.GROW_UP;
                break;
            default:
                albumType = AlbumType.UNKNOWN;
                break;
        }
    }

    public AlbumType getAlbumType() {
        return albumType;
    }

    public long getAid() {
        return aid;
    }

    public String getCluster() {
        return cluster;
    }

    public String getAppuid() {
        return appuid;
    }

    public String getCreator() {
        return creator;
    }

    public String getDevid() {
        return devid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getExist() {
        return exist;
    }

    public long getVer() {
        return ver;
    }

    public GrowUp getGrowUp() {
        return growUp;
    }

    public ShareData getShareData() {
        return shareData;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getTime_range() {
        return time_range;
    }

    public long getPhoto_count() {
        return photo_count;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setAppuid(String appuid) {
        this.appuid = appuid;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Share values 1 and 2 both count as shared; any other value does not.
     */
    public boolean isInShareList() {
       return this.share == 1 || this.share == 2;
    }

    /**
     * Requires the album's appuid to equal the current app uid and share not to be 1, so an own
     * album marked 2 by setMyAlbumShare is in both this list and the share list.
     */
    public boolean isInNormalList(){
        return AppGlobals.appUid.equals(appuid) && this.share != 1;
    }

    public void setShare(int share) {
        this.share = share;
    }

    /**
     * Share value 2 keeps the album in the normal list while isInShareList also becomes true.
     */
    public void setMyAlbumShare() {
        this.share = 2;
    }

    /**
     * Same test as isInShareList.
     */
    public boolean isShare() {
        return this.share==1 ||this.share==2;
    }

    /**
     * Re-derives albumType so it follows the new type.
     */
    public void setType(int type) {
        this.type = type;
        refreshAlbumType();
    }

    public String getCover_fid() {
        return cover_fid;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    /**
     * Stores only the raw string; getGrowUp still returns the object parsed in the constructor.
     */
    public void setGrow_up(String grow_up) {
        this.grow_up = grow_up;
    }

    /**
     * Stores only the raw string; getShareData still returns the object parsed in the constructor.
     */
    public void setShare_data(String share_data) {
        this.share_data = share_data;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public void setPhoto_count(long photo_count) {
        this.photo_count = photo_count;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public enum AlbumType {
        UNKNOWN,
        NORMAL,
        GROW_UP;
    }

    /**
     * Parsed grow_up JSON; optLong and optString give 0 and an empty string for missing keys.
     */
    public static class GrowUp extends BaseJsonBean implements Serializable {
        private long birthday;
        private String name;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            this.birthday = jsonObject.optLong("birthday");
            this.name = jsonObject.optString("name");
        }

        public long getBirthday() {
            return birthday;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Parsed share_data JSON, read from the last_share_tm and msg keys with the same defaults for
     * missing keys.
     */
    public static class ShareData extends BaseJsonBean implements Serializable {
        private long lastShareTm;
        private String msg;

        @Override
        public void parseJson(String jsonString) {
            JSONObject jsonObject = getJsonObject(jsonString);
            this.lastShareTm = jsonObject.optLong("last_share_tm");
            this.msg = jsonObject.optString("msg");
        }

        public long getLastShareTm() {
            return lastShareTm;
        }

        public String getMsg() {
            return msg;
        }
    }
}
