/*
 * Makes a Glide request manager hand out CustomRequestBuilder and store CustomRequestOptions. as()
 * creates the custom builder directly. asBitmap, asDrawable and load(Object) call the superclass
 * and cast, which relies on the superclass creating its builder through the overridden as().
 */
package com.nordenix.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class CustomRequestManager extends RequestManager {
    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder load(Object object) {
        return loadAny(object);
    }

    public CustomRequestManager(Glide glide,
                                Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    public <ResourceType> CustomRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // The inherited glide field and this manager go to the package-private builder
        // constructor, so each builder made here belongs to this manager.
        return new CustomRequestBuilder<ResourceType>(glide, this, resourceClass);
    }

    public CustomRequestBuilder<Bitmap> asBitmap() {
        return (CustomRequestBuilder<Bitmap>) super.asBitmap();
    }

    public CustomRequestBuilder<Drawable> asDrawable() {
        return (CustomRequestBuilder<Drawable>) super.asDrawable();
    }

    public CustomRequestBuilder<Drawable> loadAny(Object object) {
        return (CustomRequestBuilder<Drawable>) super.load(object);
    }

    // Options that are not yet CustomRequestOptions are wrapped into one
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof CustomRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // The given options are merged onto a new CustomRequestOptions rather than stored as
            // they are, so later chained calls on the stored options return the custom type.
            super.setRequestOptions(new CustomRequestOptions().withOptions(options));
        }
    }
}
