/*
 * Reads a reply into a PageInfo of shared photos, with the reply's "start" value, plus an optional
 * album tag. Each photo and the tag copy their JSON fields into an AppModulePhotoInfo or
 * AppModuleAlbumInfo made with the bean. convertToPhotoBean and convertToAlbumBean then wrap that
 * info in a new PhotoBean or AlbumBean.
 */
package com.nordenix.intergration.bean.share;

import com.nordenix.BaseJsonBean;
import com.nordenix.PageInfo;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.appmodule.AppModuleAlbumInfo;
import com.nordenix.library.appmodule.AppModulePhotoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the photos of one share dynamic, with the album they were shared to (its tag): the
 * reply bean of a ShareRequest.
 */
public class SharePhotoInfoReqBean extends BaseJsonBean {
    private PageInfo<PhotoShareInfoBean> pageInfo;
    private TagBean tag;

    @Override
    public void parseJson(String jsonString) {
        JSONObject json = getJsonObject(jsonString);
        JSONArray datas = json.optJSONArray("datas");
        List<PhotoShareInfoBean> photos = new ArrayList<>();
        // A missing or non-array "datas" gives an empty page rather than an error.
        for (int i = 0; datas != null && i < datas.length(); i++) {
            photos.add(new PhotoShareInfoBean(datas.optJSONObject(i)));
        }
        this.pageInfo = new PageInfo<>(photos, json.optString("start"));
        // Without a "tag" key getTag returns null, so callers must check it before calling
        // convertToAlbumBean.
        this.tag = json.has("tag") ? new TagBean(json.optJSONObject("tag")) : null;
    }

    public PageInfo<PhotoShareInfoBean> getPageInfo() {
        return pageInfo;
    }

    public TagBean getTag() {
        return tag;
    }

    /**
     * A shared photo as the box describes it.
     */
    public static class PhotoShareInfoBean {
        private final AppModulePhotoInfo info = new AppModulePhotoInfo();

        PhotoShareInfoBean(JSONObject json) {
            info.pid = json.optLong("pid");
            info.fid = json.optString("fid");
            info.name = json.optString("name");
            info.md5 = json.optString("md5");
            info.size = json.optLong("size");
            info.type = json.optInt("type");
            info.take_tm = json.optLong("take_tm");
        }

        /**
         * Each call builds a new PhotoBean from the same info object, which only the constructor
         * fills in.
         */
        public PhotoBean convertToPhotoBean() {
            return new PhotoBean(info);
        }
    }

    /**
     * The album a dynamic's photos were shared to.
     */
    public static class TagBean {
        private final AppModuleAlbumInfo info = new AppModuleAlbumInfo();

        TagBean(JSONObject json) {
            info.aid = json.optLong("aid");
            info.cluster = json.optString("cluster");
            info.appuid = json.optString("appuid");
            info.name = json.optString("name");
            info.share = json.optInt("share");
            info.type = json.optInt("type");
            // exist is not read from the reply, so every tag is built with it set to 1.
            info.exist = 1;
            info.ver = json.optLong("ver");
            // With a null fallback, a missing grow_up stays null instead of taking the library's
            // empty-string default that the other strings here get.
            info.grow_up = json.optString("grow_up", null);
            info.cover = json.optString("cover");
            info.time_range = json.optString("time_range");
            info.photo_count = json.optLong("photo_count");
        }

        public AlbumBean convertToAlbumBean() {
            return new AlbumBean(info);
        }
    }
}
