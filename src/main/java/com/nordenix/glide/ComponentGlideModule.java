/*
 * Registers two loaders from ImageModel to InputStream. Their handles() checks are opposite, so
 * any model that is not cache-only goes to the OkHttp loader, and each cache-only model goes to
 * the loader whose fetcher always fails.
 */
package com.nordenix.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;
import com.nordenix.image.ImageModel;
import com.nordenix.util.log.AppLogger;

import java.io.InputStream;

@GlideModule
public class ComponentGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        AppLogger.log("CustomGlideModule registerComponents");
        registry.append(ImageModel.class, InputStream.class,
                new OkHttpModelLoader.Factory());
        registry.append(ImageModel.class, InputStream.class,
               new ImageModelLoader.Factory());
    }
}
