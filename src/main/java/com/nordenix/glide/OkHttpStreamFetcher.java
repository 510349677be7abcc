/*
 * Downloads the image for one ImageModel with a blocking OkHttp call and hands the body stream to
 * Glide. loadData runs the request on the calling thread and reports the result only through the
 * callback. cleanup() then releases what that load opened.
 */
package com.nordenix.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.nordenix.image.ImageModel;
import com.nordenix.util.log.AppLogger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each loadData replaces stream, response and call; cleanup() closes whatever the last load opened.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final ImageModel model;
    private InputStream stream;
    private ResponseBody response;
    private Call call;
    private boolean cancelled = false;

    public OkHttpStreamFetcher(OkHttpClient client, ImageModel model) {
        this.client = client;
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        // prepare() runs before the name and URL are read, so the request uses whatever it sets
        // up.
        model.prepare();
        AppLogger.log("YhHttpStreamFetcher loadData " + model.getName());
        Request request = new Request.Builder().url(model.getUrl()).build();
        call = client.newCall(request);
        try {
            Response reply = call.execute();
            // Stored before the status check so that cleanup() also closes the body of failed responses.
            response = reply.body();
            if (!reply.isSuccessful()) {
                callback.onLoadFailed(new IOException("Request failed with code: " + reply.code()));
            } else {
                long length = response.contentLength();
                // Wrapping the body with the header's content length lets the stream report that
                // size to the decoder. OkHttp gives -1 when the server sends no length.
                stream = ContentLengthInputStream.obtain(response.byteStream(), length);
                // Glide reads the stream after this returns, so it stays open here until cleanup()
                // closes it.
                callback.onDataReady(stream);
            }
        } catch (IOException e) {
            // Connection errors and timeouts from the client's limits arrive here as IOException,
            // and the callback reports them as a failed load.
            callback.onLoadFailed(e);
        }
    }


    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                // Any IOException from closing the stream is swallowed, so the response body below
                // still gets closed.
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (response != null) {
            response.close();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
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
