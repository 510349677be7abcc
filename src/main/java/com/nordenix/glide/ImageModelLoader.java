/*
 * Takes the cache-only ImageModels. For each one it builds a key from the model plus a fetcher
 * that always fails, so such a model can be served only from Glide's caches.
 */
package com.nordenix.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.nordenix.image.ImageModel;

import java.io.InputStream;

public class ImageModelLoader implements ModelLoader<ImageModel, InputStream> {


    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(ImageModel imageModel, int width, int height, Options options) {
        // prepare() runs before the key is built, so whatever it sets on the model is in place
        // when ObjectKey compares or hashes the model.
        imageModel.prepare();
        return new ModelLoader.LoadData<InputStream>(new ObjectKey(imageModel), new FakeStreamFetcher(imageModel));
    }

    @Override
    public boolean handles(ImageModel imageModel) {
        return imageModel.isCacheOnly();
    }

    /**
     * The default factory for {@link ImageModelLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        @Override
        public ModelLoader<ImageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so each build returns a new plain instance.
            return new ImageModelLoader();
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }

    }

}
