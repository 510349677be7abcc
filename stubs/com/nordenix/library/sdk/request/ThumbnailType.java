// Stands in for the storage box's client SDK (README, "Stand-ins"): the sizes a box picture is asked for in.
package com.nordenix.library.sdk.request;

public enum ThumbnailType {
    THUMBNAIL_200,
    THUMBNAIL_ORI,
    ORI_IMAGE
}
