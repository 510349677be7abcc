package com.nordenix.intergration.bean.photo;

/**
 * What a phone picture is backed up as. The ordinal is the box's category code (0 photo, 1 video,
 * 2 screenshot), so the order must stay.
 */
public enum PhotoCategory {
    photo,
    video,
    screenShot
}
