/*
 * Fetcher that never produces data: each loadData reports an IOException. ImageModelLoader gives
 * it to cache-only models, so Glide reaches it only after its caches miss, and the load then fails
 * instead of going to the network.
 */
package com.nordenix.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.nordenix.image.ImageModel;

import java.io.IOException;
import java.io.InputStream;

public class FakeStreamFetcher implements DataFetcher<InputStream> {
    private final ImageModel model;
    public FakeStreamFetcher(ImageModel model) {
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        callback.onLoadFailed(new IOException("Fake network error"));
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
