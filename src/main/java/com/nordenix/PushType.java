/*
 * Maps each server push URI to the model class its payload is read into. findPushEnum walks the
 * constants in declaration order and returns the first whose URI equals the given string exactly,
 * or null when none does. A null argument also yields null, because equals(null) is false.
 */
package com.nordenix;

import com.nordenix.common.push.AlbumChangePush;
import com.nordenix.common.push.AlbumPhotoChangePush;
import com.nordenix.common.push.FileChange;
import com.nordenix.common.push.FilmChange;
import com.nordenix.common.push.PhotoLibChange;
import com.nordenix.common.push.UnreadPush;
import com.nordenix.intergration.push.ClusterBindReplyPush;
import com.nordenix.intergration.push.ClusterBindRequestPush;
import com.nordenix.intergration.push.ClusterJoinReplyPush;
import com.nordenix.intergration.push.ClusterJoinRequestPush;
import com.nordenix.intergration.push.DiskChangePush;
import com.nordenix.intergration.push.DynamicChangePush;
import com.nordenix.intergration.push.ReleaseDevNotifyPush;
import com.nordenix.intergration.push.StorageCheckNotifyPush;
import com.nordenix.intergration.push.UndoListChangePush;
import com.nordenix.intergration.push.UsbContent;
import com.nordenix.request.sdk.BaseModel;

public enum PushType {

    ALBUM_CHANGE("album/Change", AlbumChangePush.class),
    ALBUM_PHOTO_CHANGE("album/PhotoChange", AlbumPhotoChangePush.class),
    DYNAMIC_CHANGE("album/DynamicChange", DynamicChangePush.class),

    FILE_CHANGE("file/FileChange", FileChange.class),
    FILM_CHANGE("film/Change", FilmChange.class),

    DISK_CHANGE("file/DiskChange", DiskChangePush.class),
    STORAGE_CHECK_NOTIFY("cluster/StorageCheckNotify", StorageCheckNotifyPush.class),

    /**
     * This type has no model class, so getModelCls returns null for it and callers must check
     * before using the class.
     */
    NET_CHANGE_NOTIFY("storage/NetChangeNotify", null),

    RELEASE_DEV_NOTIFY("cluster/ReleaseDevNotify", ReleaseDevNotifyPush.class),
    CLUSTER_BIND_REPLY("cluster/BindReply", ClusterBindReplyPush.class),
    CLUSTER_JOIN_REPLY("cluster/JoinReply", ClusterJoinReplyPush.class),
    CLUSTER_JOIN_REQUEST("cluster/JoinRequest", ClusterJoinRequestPush.class),
    CLUSTER_BIND_REQUEST("cluster/BindRequest", ClusterBindRequestPush.class),

    COMMON_UNREAD("common/Unread", UnreadPush.class),

    UNDO_LIST_CHANGE("user/undo_list_change", UndoListChangePush.class),

    /**
     * Unlike the others, this URI begins with "/", and matching is exact, so "photo/UsbConnect"
     * does not find it.
     */
    USB_CONNECT("/photo/UsbConnect", UsbContent.class),

    PHOTO_LIB_CHANGE("lib/PhotoLibChange", PhotoLibChange.class);


    /**
     * Assigned only in the constructor, so each constant's URI and class stay as declared.
     */
    private String uri;
    private Class<? extends BaseModel> modelCls;

    PushType(String uri, Class<? extends BaseModel> modelCls) {
        this.uri = uri;
        this.modelCls = modelCls;
    }

    public String getUri() {
        return uri;
    }

    public Class<? extends BaseModel> getModelCls() {
        return modelCls;
    }

    /**
     * Linear scan over every constant on each call; the comparison is case-sensitive.
     */
    public static PushType findPushEnum(String uri) {
        for (PushType item : PushType.values()) {
            if (item.getUri().equals(uri)) {
                return item;
            }
        }
        return null;
    }
}
