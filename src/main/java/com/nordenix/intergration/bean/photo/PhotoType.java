package com.nordenix.intergration.bean.photo;

/**
 * What a library item is, from the box's type code: a video (2) or a picture (any other code).
 */
public enum PhotoType {
    photo,
    video
}
