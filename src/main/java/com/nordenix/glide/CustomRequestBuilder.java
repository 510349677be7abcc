/*
 * Extends Glide's request builder so that chained calls return the custom builder type. Each
 * overridden base method forwards to a public helper with a typed signature. That helper calls the
 * superclass method through super and casts the result back. The cast holds as long as the
 * superclass returns this builder or a clone of it, since a clone keeps the runtime class.
 */
package com.nordenix.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class CustomRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return setTransition(transitionOptions);
    }

    @Override
    public RequestBuilder apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestBuilder listener(RequestListener listener) {
        return addListener(listener);
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadObject(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return loadString(string);
    }

    /**
     * clone() ends in copy(), which must call super.clone() directly; calling clone() there
     * would recurse without end.
     */
    @Override
    public RequestBuilder clone() {
        return copy();
    }

    /**
     * Package-private, so only code in this package, such as CustomRequestManager.asType, creates
     * these builders.
     */
    CustomRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public CustomRequestBuilder<TranscodeType> applyOptions(RequestOptions options) {
        // Naming super is needed here and in each helper below. A plain apply() would dispatch to
        // the override above and loop back into applyOptions without end.
        return (CustomRequestBuilder<TranscodeType>) super.apply(options);
    }

    public CustomRequestBuilder<TranscodeType> setTransition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (CustomRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public CustomRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (CustomRequestBuilder<TranscodeType>) super.listener(listener);
    }

    public CustomRequestBuilder<TranscodeType> loadObject(Object model) {
        return (CustomRequestBuilder<TranscodeType>) super.load(model);
    }

    public CustomRequestBuilder<TranscodeType> loadString(String string) {
        return (CustomRequestBuilder<TranscodeType>) super.load(string);
    }

    public CustomRequestBuilder<TranscodeType> loadResource(Integer resourceId) {
        return (CustomRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public CustomRequestBuilder<TranscodeType> copy() {
        return (CustomRequestBuilder<TranscodeType>) super.clone();
    }

}
