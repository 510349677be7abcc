/*
 * Picks and starts image loads for photo and album views, either by handing off to ImageLoader or
 * by building Glide requests directly. The album-cover and thumb entry points all lead into
 * loadThumb, which chooses a source from a ReqPhotoParam. The choices are an existing local file,
 * a server thumbnail with an original-image retry for image files, a plain thumbnail, or the
 * default resource. The ImageView tag is shared state: the cover loaders store the album or photo
 * id there to skip repeat loads and to drop stale background results. Where a retry is tried, the
 * caller's callback sees only the last attempt's result.
 */
package com.nordenix.intergration.common;

import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nordenix.AppContext;
import com.nordenix.AppGlobals;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.image.ImageModel;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;

import java.io.File;
import java.io.IOException;

/**
 * 相册加载图片专用loader
 */
public class PhotoImageLoader {

    @MainThread
    public static void loadAlbumCover(ImageView v, AlbumBean albumBean, int defaultRes) {
        loadAlbumCover(v, albumBean, defaultRes, null);
    }

    @MainThread
    public static void loadAlbumCover(final ImageView v, AlbumBean albumBean, final int defaultRes, final ImageLoader.ImageLoadCallback callback) {
        // Does nothing, not even the callback, when this album (by AlbumBean.equals) is already
        // the view's tag, so rebinding the same album in a list does not reload it.
        if (!albumBean.equals(v.getTag())) {
            v.setTag(albumBean);
            if (!TextUtils.isEmpty(albumBean.getCover_fid())) {
                // The three-argument ReqPhotoParam leaves name null and local_path is empty, so
                // loadThumb skips both the local-file branch and the name-based THUMBNAIL_ORI
                // branch and loads through hasThumb; the fixed default image is used here, and the
                // caller's defaultRes is used only when there is no cover.
                PhotoImageLoader.loadThumb(v, new PhotoImageLoader.ReqPhotoParam("", albumBean.getCover_fid(), true), ThumbnailType.THUMBNAIL_ORI, R.mipmap.ph_photo_default_bg, true, true, callback);
            } else {
                // With no cover id, the caller's default is shown and the callback gets a failure
                // carrying a localized message.
                v.setImageResource(defaultRes);
                if (callback != null) {
                    callback.onFailure(new Exception(AppContext.getContext().getResources().getString(R.string.PhotoImageLoader_noCover_noData)));
                }
            }
        }
    }

    @MainThread
    public static void loadLocationAlbumCover(final ImageView v, final String photoId) {
        // The tag is set before the thread starts so the UI-thread step can tell whether the view
        // was rebound to another photo meanwhile.
        v.setTag(photoId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cover lookup runs on a new background thread, and its result is applied
                    // back on the UI thread because views must be touched there.
                    final PhotoBean bean = CoreRegistry.getCurrent().getPhotoManager().getLocationAlbumCover(photoId);

                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if the tag changed while the lookup ran, for
                            // example a recycled list cell that now shows another photo.
                            if (photoId.equals(v.getTag())) {
                                loadThumb200(v, bean.getReqPhotoParam());
                            }

                        }
                    });
                } catch (YHSdkException e) {
                    // On SDK failure the error is only printed, and the view keeps whatever it
                    // showed before.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void loadThumb200(ImageView v, ReqPhotoParam photoBean) {
        // Fit-center, no animation and no callback, with the standard default image.
        loadThumb(v, photoBean, ThumbnailType.THUMBNAIL_200, R.mipmap.ph_photo_default_bg, true, true, null);
    }

    public static void loadThumbOri(ImageView v, ReqPhotoParam photoBean) {
        loadThumb(v, photoBean, ThumbnailType.THUMBNAIL_ORI, R.mipmap.ph_photo_default_bg, true, true, null);
    }

    /**
     * Branch order sets priority: an existing local file always wins over any network load. For
     * example, an empty local_path, type THUMBNAIL_200 and hasThumb false lead straight to the
     * default resource.
     */
    public static void loadThumb(final ImageView v, final ReqPhotoParam param, final ThumbnailType type, int defaultRes, final boolean useFitCenter, boolean dontAnim, final ImageLoader.ImageLoadCallback callback) {
        if (!TextUtils.isEmpty(param.local_path) && new File(param.local_path).exists()) {
            ImageLoader.loadFile(v, param.local_path, defaultRes, dontAnim, useFitCenter, callback);
        } else if (type == ThumbnailType.THUMBNAIL_ORI
                && !TextUtils.isEmpty(param.name)
                ) {
            //如果是图片文件, 缩略图加载失败时尝试加载原图
            if (FileClassification.getFileExtend(param.name) == FileClassification.IMAGE) {
                // The wrapper passes success through unchanged; on failure it retries with
                // ORI_IMAGE (animation allowed, no md5) and gives the caller's callback to that
                // second load, so the caller never sees the first failure.
                ImageLoader.loadThumbnail(v, param.fid, param.md5, type, defaultRes, dontAnim, useFitCenter, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (callback != null) {
                            callback.onSuccess(drawable);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ImageLoader.loadThumbnail(v, param.fid, ThumbnailType.ORI_IMAGE, defaultRes, false, useFitCenter, callback);
                    }
                }, null);
            } else {
                // Non-image names get a single thumbnail attempt with no retry.
                ImageLoader.loadThumbnail(v, param.fid, param.md5, type, defaultRes, dontAnim, useFitCenter, callback, null);
            }
        } else if (param.hasThumb) {
            ImageLoader.loadThumbnail(v, param.fid, param.md5, type, defaultRes, dontAnim, useFitCenter, callback, null);
        } else {
            // Nothing loadable: the default resource is shown and no callback is called.
            ImageLoader.loadResource(v, defaultRes, defaultRes, dontAnim, useFitCenter);
        }

    }

    /**
     * 加载原图(有大小限制)
     */
    public static void loadOriginal(final ImageView v, ReqPhotoParam param, int defaultRes, boolean useCenterCrop, boolean useAnim, final ImageLoader.ImageLoadCallback callback) {
        //如果之前有查看过原图, 直接加载原图
        File file = new File(AppGlobals.originalPicDir + "/" + param.fid);
        // The stored original counts only if its byte length equals param.size, so a partly
        // written file is treated as absent; with the three-argument ReqPhotoParam the size is 0,
        // so only an empty file would match.
        if (file.exists() && file.length() == param.size) {
            RequestBuilder<Drawable> req = Glide.with(v.getContext()).load(file);
            RequestOptions op = new RequestOptions();
            // Caps the decoded size at 1280 by 1280 pixels, which bounds memory for large
            // originals.
            op.override(1280);
            // The source is already a local file, so Glide keeps no disk-cache copy of it.
            op.diskCacheStrategy(DiskCacheStrategy.NONE);
            if (useCenterCrop) {
                op.centerCrop();
            } else {
                op.fitCenter();
            }

            if (!useAnim) {
                op.dontAnimate();
            } else {
                req.transition(new DrawableTransitionOptions().crossFade(200));
            }
            // Both handlers return false so Glide still delivers to the target below; the callback
            // therefore runs just before the drawable is set on the view.
            req.listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return false;
                }

                // Narrows the raw listener resource to Drawable, which is safe because this
                // builder only produces Drawables.
                public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onSuccess(resource);
                    }
                    return false;
                }
            });
            req.apply(op);
            // A SimpleTarget sets the drawable by hand instead of into(v), so Glide does not size
            // the request from the view; the override above supplies the size.
            req.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    v.setImageDrawable(resource);
                }
            });
        } else {
            //如果原图没有下载过, callback --> error
            if (callback != null) {
                // No matching stored original: the view is left untouched and the failure carries
                // a localized not-exist message.
                callback.onFailure(new IOException(AppContext.getContext().getResources().getString(R.string.all_file_not_exist)));
            }
        }

    }

    /**
     * 只从缓存加载图片
     *
     * @param type          图片的大小类型
     * @param defaultRes    加载图片时, 默认的背景图, -1为不设置
     * @param useCenterCrop centerCrop或fitCenter
     * @param useAnim       是否需要动画, 动画耗时200ms
     * @param callback      网络图片的回调
     */
    public static void loadOnlyFromCache(ImageView v, ReqPhotoParam param, ThumbnailType type, int defaultRes, boolean useCenterCrop, boolean useAnim, final ImageLoader.ImageLoadCallback callback) {
        RequestBuilder<Drawable> req = Glide.with(v.getContext()).load(ImageModel.create(param.fid, param.md5, type, true));
        RequestOptions op = new RequestOptions();
        // ALL keeps both the source data and the transformed result in the disk cache.
        op.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Same listener pattern as loadOriginal: the callback is notified and false lets the
        // target still receive the drawable.
        req.listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                return false;
            }

            public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
                return false;
            }
        });
        if (useCenterCrop) {
            op.centerCrop();
        } else {
            op.fitCenter();
        }

        // -1 is the documented sentinel meaning no placeholder.
        if (defaultRes != -1) {
            op.placeholder(defaultRes);
        }

        if (!useAnim) {
            op.dontAnimate();
        } else {
            req.transition(new DrawableTransitionOptions().crossFade(200));
        }

        req.apply(op);
        req.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                v.setImageDrawable(resource);
            }
        });
    }

    /**
     * Request descriptor read by the loaders: local_path is tried first, fid and md5 identify
     * server images, name selects the image-file retry, size checks stored originals, and hasThumb
     * permits a thumbnail load.
     */
    public static class ReqPhotoParam {

        public String local_path;
        public String fid;
        public String md5;
        public String name;
        public long size;
        public boolean hasThumb;

        public ReqPhotoParam(String local_path, String fid, String name, long size, boolean hasThumb, String md5) {
            this.local_path = local_path;
            this.fid = fid;
            this.name = name;
            this.size = size;
            this.hasThumb = hasThumb;
            this.md5 = md5;
        }

        /**
         * Leaves name and md5 null and size 0, so loadThumb never takes the name-based branch for
         * such a param.
         */
        public ReqPhotoParam(String local_path, String fid, boolean hasThumb) {
            this.local_path = local_path;
            this.fid = fid;
            this.hasThumb = hasThumb;
        }
    }
}
