/*
 * Chooses what to show as a file's picture: folders and most file types get a fixed icon from the
 * file-name classification, while images, videos and web entries go through a thumbnail load. A
 * thumbnail load first uses the local copy when its path exists on disk, and otherwise asks
 * ImageLoader for a server thumbnail by fid, with an optional grayscale transformation. Separate
 * entry points load a full-size original from the local original-picture folder, or a thumbnail
 * from an ImageModel built on fid and md5, straight through Glide. Each path reports its result
 * through an optional ImageLoadCallback.
 */
package com.nordenix.newversion.file.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.image.ImageModel;
import com.nordenix.intergration.common.CustomGrayscaleTransformation;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.file.bean.FileClassification;

import java.io.File;
import java.io.IOException;

/**
 * 文件用的加载图片的类
 */
public class FileImageLoader {

    /**
     * Request key for a file thumbnail: server fid, content md5, display name, local copy path,
     * folder flag and byte size.
     */
    public static class ReqFileImageParam {
        /**
         * Server id of the file; equals compares it together with local_path, so both must be
         * non-null on the receiver.
         */
        public String fid;
        public String md5;
        public String name;
        /**
         * Path of a local copy. Thumbnail loading uses it only when it is non-empty and the file
         * exists; it is cleared in place for YH_WEB entries.
         */
        public String local_path;
        public boolean isDir = false;
        /**
         * Byte size of the file. loadOriginal compares it with the cached original's length to
         * decide whether that cache is complete.
         */
        public long size;

        public ReqFileImageParam(String fid, String md5, String name, String local_path, boolean isDir, long size) {
            this.fid = fid;
            this.md5 = md5;
            this.name = name;
            this.local_path = local_path;
            this.isDir = isDir;
            this.size = size;
        }

        /**
         * Two params count as equal when fid and local_path both match; md5, name, isDir and size
         * are ignored.
         */
        @Override
        public boolean equals(Object o) {
            ReqFileImageParam param = (ReqFileImageParam) o;
            return this.fid.equals(param.fid) && this.local_path.equals(param.local_path);
        }
    }

    /**
     * 加载200*200图片
     */
    public static void loadThumb200ByExtend(ImageView imageView,
                                            ReqFileImageParam imageParam,
                                            int defaultDrawableId,
                                            boolean animate, boolean isBlack) {
        // Fixed to the 200 thumbnail size, with no callback, so the caller never learns whether
        // the load worked.
        loadThumbByExtend(imageView, imageParam, ThumbnailType.THUMBNAIL_200, defaultDrawableId, animate, isBlack, null);
    }

    /**
     * 根据文件格式加载小图标或缩略图
     * 必须为用图片加载的类型，才能加载图片。其他类型直接设置图片资源
     */
    public static void loadThumbByExtend(final ImageView imageView,
                                         final ReqFileImageParam imageParam,
                                         ThumbnailType thumbType,
                                         int defaultDrawableId,
                                         boolean animate,
                                         boolean isBlack,
                                         ImageLoader.ImageLoadCallback callback) {
        // Folders are checked before the name is looked at, so a folder whose name ends in an
        // image extension still gets the folder icon.
        if (imageParam.isDir) {
            imageView.setImageResource(R.mipmap.v3_ic_dir);
            return;
        } else {
            switch (FileClassification.getFileExtend(imageParam.name)) {
                // Only IMAGE, VIDEO and YH_WEB reach loadThumb; the icon passed in is used as the
                // placeholder while the thumbnail loads.
                case IMAGE:
                    loadThumb(imageView, imageParam, thumbType, R.mipmap.v3_ic_photo_2, animate, isBlack, callback);
                    break;
                case VIDEO:
                    loadThumb(imageView, imageParam, thumbType, R.mipmap.v3_ic_video_2, animate, isBlack, callback);
                    break;
                case PDF:
                    // Every type below sets a fixed icon synchronously and never calls the
                    // callback, so a caller waiting on it gets nothing for these types.
                    imageView.setImageResource(R.mipmap.v3_ic_pdf_2);
                    break;
                case ZIP:
                    imageView.setImageResource(R.mipmap.v3_ic_zip_2);
                    break;
                case RAR:
                    imageView.setImageResource(R.mipmap.v3_ic_rar_2);
                    break;
                case MUSIC:
                    imageView.setImageResource(R.mipmap.v3_ic_music_2);
                    break;
                case DOC:
                    imageView.setImageResource(R.mipmap.v3_ic_word_2);
                    break;
                case PPT:
                    imageView.setImageResource(R.mipmap.v3_ic_ppt_2);
                    break;
                case XLS:
                    imageView.setImageResource(R.mipmap.v3_ic_excel_2);
                    break;
                case TXT:
                    imageView.setImageResource(R.mipmap.v3_ic_txt_2);
                    break;
                case EXE:
                    imageView.setImageResource(R.mipmap.v3_ic_exe);
                    break;
                case BT:
                    imageView.setImageResource(R.mipmap.v3_ic_bt);
                    break;
                case PSD:
                    imageView.setImageResource(R.mipmap.v3_ic_psd);
                    break;
                case AI:
                    imageView.setImageResource(R.mipmap.v3_ic_ai);
                    break;
                case ID:
                    imageView.setImageResource(R.mipmap.v3_ic_id);
                    break;
                case YH_WEB:
                    // Clearing local_path mutates the caller's param so that loadThumb skips the
                    // local-file branch and always asks for the server thumbnail by fid.
                    imageParam.local_path = "";
                    FileImageLoader.loadThumb(imageView, imageParam, thumbType, R.mipmap.v3_ic_web, animate, isBlack, callback);
                    break;
                case OTHER:
                    // OTHER and any unmatched classification share the same blank icon.
                    imageView.setImageResource(R.mipmap.v3_ic_emputy);
                    break;
                default:
                    imageView.setImageResource(R.mipmap.v3_ic_emputy);
                    break;
            }

        }
    }

    /**
     * Picks the source in this order: an existing local file first, then an original-size image
     * thumbnail with a fallback, then a plain thumbnail of the requested type.
     */
    private static void loadThumb(final ImageView imageView, final ReqFileImageParam thumbImage, final ThumbnailType thumbType, final int placeHolderId, final boolean animate, final boolean isBlack, final ImageLoader.ImageLoadCallback callback) {
        Transformation<Bitmap> params = null;
        // The transformation stays null when isBlack is false, and that null is passed on
        // unchanged to every ImageLoader call below.
        if (isBlack) {
            params = new CustomGrayscaleTransformation(imageView.getContext(), 0.0F);
        }
        // Both checks are needed: an empty path is skipped before File is built, and a stale path
        // whose file was deleted falls through to the server load.
        if (!TextUtils.isEmpty(thumbImage.local_path) && (new File(thumbImage.local_path)).exists()) {
            ImageLoader.loadFile(imageView, thumbImage.local_path, placeHolderId, true, animate, callback, params);
        } else {
            // The fallback only applies when the original size is asked for and the name
            // classifies as IMAGE; every other case drops through to the single request at the
            // end.
            if (thumbType == ThumbnailType.THUMBNAIL_ORI && thumbImage.name != null) {
                FileClassification fileClassification = FileClassification.getFileExtend(thumbImage.name);
                if (fileClassification == FileClassification.IMAGE) {
                    final Transformation<Bitmap> finalParams = params;
                    ImageLoader.loadThumbnail(imageView, thumbImage.fid, thumbType, placeHolderId, false, animate, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (callback != null) {
                                callback.onSuccess(drawable);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // If the original-size thumbnail fails, a second request for ORI_IMAGE
                            // is made with the caller's own callback. The first failure is never
                            // reported, only the outcome of the retry.
                            ImageLoader.loadThumbnail(imageView, thumbImage.fid, ThumbnailType.ORI_IMAGE, placeHolderId, false, animate, callback, finalParams);
                        }
                    }, finalParams);
                    // Returns here so the generic request below does not start a second, competing
                    // load into the same view.
                    return;
                }
            }
            ImageLoader.loadThumbnail(imageView, thumbImage.fid, thumbType, placeHolderId, false, animate, callback, params);
        }
    }

    /**
     * Shows the full original only from the local cache at originalPicDir/fid; this method never
     * downloads it.
     */
    public static void loadOriginal(final ImageView imageView, final ReqFileImageParam thumbImage, int placeHolderId, boolean animate, final ImageLoader.ImageLoadCallback callback) {
        File localCache = new File(AppGlobals.originalPicDir + "/" + thumbImage.fid);
        // The cache counts only when its length equals the expected size exactly. For example, a
        // partly written file of 4096 bytes for a 10000-byte original fails this check and the
        // callback gets an IOException.
        if (localCache.exists() && localCache.length() == thumbImage.size) {
            RequestBuilder<Drawable> load = Glide.with(imageView.getContext()).load(localCache);
            RequestOptions requestOptions = new RequestOptions();
            // The target below does not measure the view, so this override supplies the decode
            // size, 1280 on both sides, to keep large originals bounded.
            requestOptions.override(1280);
            // The source is already a local file, so Glide is told not to write another disk copy
            // of it.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            load.listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return notifySuccess((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    // Both listener methods return false, so Glide still hands the result to the
                    // target below after the callback has been told.
                    return false;
                }

                public boolean notifySuccess(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onSuccess(drawable);
                    }
                    return false;
                }
            });
            load.apply(requestOptions);
            // The drawable is set by hand in onResourceReady; on failure the view is left
            // unchanged and only the callback hears of it.
            load.into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                }
            });
        } else {
            // With no callback, a missing or size-mismatched cache does nothing visible at all.
            if (callback != null)
                callback.onFailure(new IOException("原图文件不存在"));
        }
    }

    /**
     * Loads a thumbnail through Glide using an ImageModel keyed on fid, md5 and the thumbnail
     * type, with the callback told first and the view filled afterwards.
     */
    public static void loadOnlyFromCache(final ImageView imageView, final ReqFileImageParam thumbImage, final ThumbnailType thumbType, int placeHolderId, boolean animate, final ImageLoader.ImageLoadCallback callback) {
        // The trailing true is passed to ImageModel.create; how the model uses it is decided
        // there.
        RequestBuilder<Drawable> load = Glide.with(imageView.getContext()).load(ImageModel.create(thumbImage.fid, thumbImage.md5, thumbType, true));
        RequestOptions requestOptions = new RequestOptions();
        // ALL lets Glide keep both the fetched data and the decoded result on disk, so later
        // requests for the same model can be served from it.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        load.apply(requestOptions);
        load.listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return notifySuccess((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                return false;
            }

            public boolean notifySuccess(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(drawable);
                }
                return false;
            }
        });
        // As in loadOriginal, the view changes only on success; the placeholder and animate
        // arguments take no part in this request.
        load.into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }
}
