/*
 * Takes the ImageModels that are not cache-only and fetches each one over HTTP through
 * OkHttpStreamFetcher. The factory supplies the client: either one process-wide client created
 * lazily with fixed timeouts, or a client passed in. Like ImageModelLoader, it keys on
 * ObjectKey(imageModel), so whether a cache-only request finds what this loader stored depends on
 * ImageModel's equals and hashCode.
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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader<ImageModel, InputStream> {

    private final OkHttpClient client;

    public OkHttpModelLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    @Nullable
    public ModelLoader.LoadData<InputStream> buildLoadData(ImageModel imageModel, int width, int height, Options options) {
        // A new fetcher is made for each load, since the fetcher keeps the call and stream of that
        // one load; the client is shared across all of them.
        return new ModelLoader.LoadData<>(new ObjectKey(imageModel), new OkHttpStreamFetcher(client, imageModel));
    }

    @Override
    public boolean handles(ImageModel imageModel) {
        return !imageModel.isCacheOnly();
    }

    /**
     * The default factory for {@link OkHttpModelLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        /**
         * Volatile so that a thread passing the unlocked null check sees a fully built client.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;

        private static OkHttpClient getSharedClient() {
            // Double-checked locking: the second check inside the lock stops two threads that both
            // saw null from building two clients.
            if (sharedClient == null) {
                synchronized (OkHttpModelLoader.Factory.class) {
                    if (sharedClient == null) {
                        // Connecting and reading each give up after 10 seconds, and writing gives
                        // up after 6 seconds.
                        sharedClient = new OkHttpClient.Builder()
                                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                                .readTimeout(10000, TimeUnit.MILLISECONDS)
                                .writeTimeout(6000, TimeUnit.MILLISECONDS)
                                .build();
                    }
                }
            }
            return sharedClient;
        }
        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getSharedClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<ImageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpModelLoader(client);
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }

    }

}
