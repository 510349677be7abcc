package com.nordenix.image;

import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.request.sdk.Sdk;

/**
 * What Glide is asked to load for a box picture: the file (its fid or path), a part of it (the
 * content's md5, or "") and the size wanted. Loads of equal models share Glide's caches.
 */
public class ImageModel {
    private final String path;
    private final String subPath;
    private final ThumbnailType type;
    private final boolean cacheOnly;
    private volatile String url;

    private ImageModel(String path, String subPath, ThumbnailType type, boolean isCacheOnly) {
        this.path = path;
        this.subPath = subPath == null ? "" : subPath;
        this.type = type;
        this.cacheOnly = isCacheOnly;
    }

    public static ImageModel of(String path, String subPath, ThumbnailType type) {
        return new ImageModel(path, subPath, type, false);
    }

    public static ImageModel create(String fid, String md5, ThumbnailType type, boolean isCacheOnly) {
        return new ImageModel(fid, md5, type, isCacheOnly);
    }

    /** Taken from the caches only, never fetched from the box. */
    public boolean isCacheOnly() {
        return cacheOnly;
    }

    /** Asks the signed-in box, once, for the address it serves this picture at. */
    public void prepare() {
        if (url == null) {
            url = Sdk.getApi().getThumbnailUrl(path, type);
        }
    }

    /** The box file (fid or path) the picture is of. */
    public String getName() {
        return path;
    }

    /** The picture's HTTP address, known after prepare(). */
    public String getUrl() {
        return url;
    }

    public String key() {
        return path + "/" + subPath + "/" + type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageModel && key().equals(((ImageModel) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
