package com.nordenix.intergration.bean.photo;

/**
 * A photo or video in the box's photo library.
 */
public class PhotoBean {
}
