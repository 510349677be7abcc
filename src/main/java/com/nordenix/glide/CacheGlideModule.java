package com.nordenix.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.nordenix.R;
import com.nordenix.log.LogUtil;
import com.nordenix.util.log.AppLogger;

/**
 * Sizes both caches at 80% of Glide's calculated defaults and replaces the source executor. Glide
 * keeps its request on a view under its own tag id, so the view's plain tag stays the app's (the
 * album a cover shows).
 */
@GlideModule
public class CacheGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.glide_request);
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        LogUtil.log("defaultMemoryCacheSize " + memoryCacheSize);
        LogUtil.log("defaultBitmapPoolSize " + bitmapPoolSize);
        //设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * 0.8)));
        //设置图片池大小
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * 0.8)));
        AppLogger.log(getClass().getSimpleName() + " best Size:" + GlideExecutor.calculateBestThreadCount());
        //线程数为最佳线程数的5倍，最多10个
        builder.setResizeExecutor(GlideExecutor.newSourceExecutor(Math.min(10, GlideExecutor.calculateBestThreadCount() * 5), "source", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    }
}
