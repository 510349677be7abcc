/*
 * Subclasses Glide's request options so that each chained setter returns CustomRequestOptions.
 * Each overridden base setter takes raw types and forwards to a public with* helper, which calls
 * the superclass setter through super and casts the result. The overrides keep code written
 * against RequestOptions on the same path as code that calls the helpers. Each cast holds while
 * the superclass returns this object or a clone, because a clone keeps this final runtime class.
 * CustomRequestManager wraps plain options into this type when they are set on it.
 */
package com.nordenix.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class CustomRequestOptions extends RequestOptions {
    @Override
    public RequestOptions apply(RequestOptions options) {
        // Merges the settings of the given options into this object. CustomRequestManager uses
        // this, through withOptions, to turn plain options into this type.
        return withOptions(options);
    }

    @Override
    public RequestOptions autoClone() {
        // With auto-clone on, changes made after locking go to a clone instead of being refused,
        // and the cast in withAutoClone still holds because the clone keeps this class.
        return withAutoClone();
    }

    @Override
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    @Override
    public RequestOptions centerInside() {
        return withCenterInside();
    }

    @Override
    public RequestOptions circleCrop() {
        return withCircleCrop();
    }

    @Override
    public RequestOptions decode(Class type) {
        // The raw Class reaches withDecode unchanged. It names the resource class that the load
        // must decode to.
        return withDecode(type);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions dontAnimate() {
        // Turns off the transition between the placeholder and the loaded image.
        return withoutAnimation();
    }

    @Override
    public RequestOptions dontTransform() {
        // Clears the transformations set so far, so a later centerCrop or transform call still
        // adds a new one.
        return withoutTransform();
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        // Chooses how the decoder scales the source toward the target size before any
        // transformation runs.
        return withDownsample(downsampleStrategy);
    }

    @Override
    public RequestOptions encodeFormat(Bitmap.CompressFormat format) {
        return withEncodeFormat(format);
    }

    @Override
    public RequestOptions encodeQuality(int quality) {
        // Quality uses the 0 to 100 scale of Bitmap.compress and works together with encodeFormat
        // when a bitmap is encoded.
        return withEncodeQuality(quality);
    }

    @Override
    public RequestOptions error(int resourceId) {
        // The int overloads of error, fallback and placeholder take a resource id, and the
        // Drawable overloads take a ready drawable. Each goes to its own with* helper of the same
        // name.
        return withError(resourceId);
    }

    @Override
    public RequestOptions error(Drawable drawable) {
        return withError(drawable);
    }

    @Override
    public RequestOptions fallback(int resourceId) {
        return withFallback(resourceId);
    }

    @Override
    public RequestOptions fallback(Drawable drawable) {
        return withFallback(drawable);
    }

    @Override
    public RequestOptions fitCenter() {
        return withFitCenter();
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        // DecodeFormat picks the bitmap config. For example, PREFER_RGB_565 uses 2 bytes per pixel
        // instead of the 4 bytes of ARGB_8888.
        return withFormat(format);
    }

    @Override
    public RequestOptions frame(long frame) {
        // The frame time is in microseconds, so 2000000 asks for the video frame two seconds in.
        return withFrame(frame);
    }

    @Override
    public RequestOptions lock() {
        // After this, the base class refuses further setter calls on the object unless autoClone()
        // is in effect.
        return withLock();
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        // With the flag set, a load that misses every cache fails instead of reaching a fetcher.
        return withOnlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        // The optional variants apply a transformation only when one exists for the decoded
        // resource type. centerCrop and the other plain variants require one.
        return withOptionalCenterCrop();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @Override
    public RequestOptions optionalCircleCrop() {
        return withOptionalCircleCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    public RequestOptions optionalTransform(Transformation transformation) {
        return withOptionalTransform(transformation);
    }

    @Override
    public RequestOptions optionalTransform(Class type, Transformation transformation) {
        // Raw Class and Transformation arguments pass to the generic helper unchecked, so the
        // caller must make the transformation's type match the class.
        return withOptionalTransform(type, transformation);
    }

    @Override
    public RequestOptions override(int size) {
        // One size covers both sides: override(300) requests 300 by 300 pixels, the same as
        // override(300, 300).
        return withOverride(size);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    public RequestOptions placeholder(int resourceId) {
        return withPlaceholder(resourceId);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return withPlaceholder(drawable);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        // The raw value is not checked against the option's type here. The generic withOption
        // enforces that match only for callers who use it directly.
        return withOption(option, value);
    }

    @Override
    public RequestOptions signature(Key signature) {
        // The signature becomes part of the cache key, so changing it makes earlier cached results
        // miss.
        return withSignature(signature);
    }

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        // The multiplier scales the target size and must lie between 0 and 1. For example, 0.5 on
        // a 400 by 300 view loads about 200 by 150.
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        // Skipping the memory cache still leaves the disk cache in use, as set by
        // diskCacheStrategy.
        return withSkipMemoryCache(flag);
    }

    @Override
    public RequestOptions theme(Resources.Theme theme) {
        // The theme is used when resource ids are resolved to drawables.
        return withTheme(theme);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return withTransform(transformation);
    }

    @Override
    public RequestOptions transform(Class type, Transformation transformation) {
        return withTransform(type, transformation);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // Lets source loads run on an unbounded pool of generator threads rather than the limited
        // source executor.
        return withUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public CustomRequestOptions clone() {
        // Narrows clone's return type. The cast holds because Object.clone keeps the runtime
        // class.
        return (CustomRequestOptions) super.clone();
    }

    public CustomRequestOptions withSizeMultiplier(float sizeMultiplier) {
        return (CustomRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public CustomRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
        return (CustomRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public CustomRequestOptions withOnlyRetrieveFromCache(boolean flag) {
        return (CustomRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    public CustomRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (CustomRequestOptions) super.diskCacheStrategy(strategy);
    }

    public CustomRequestOptions withPriority(Priority priority) {
        return (CustomRequestOptions) super.priority(priority);
    }

    public CustomRequestOptions withPlaceholder(Drawable drawable) {
        return (CustomRequestOptions) super.placeholder(drawable);
    }

    public CustomRequestOptions withPlaceholder(int resourceId) {
        return (CustomRequestOptions) super.placeholder(resourceId);
    }

    public CustomRequestOptions withFallback(Drawable drawable) {
        return (CustomRequestOptions) super.fallback(drawable);
    }

    public CustomRequestOptions withFallback(int resourceId) {
        return (CustomRequestOptions) super.fallback(resourceId);
    }

    public CustomRequestOptions withError(Drawable drawable) {
        return (CustomRequestOptions) super.error(drawable);
    }

    public CustomRequestOptions withError(int resourceId) {
        return (CustomRequestOptions) super.error(resourceId);
    }

    public CustomRequestOptions withTheme(Resources.Theme theme) {
        return (CustomRequestOptions) super.theme(theme);
    }

    public CustomRequestOptions withSkipMemoryCache(boolean flag) {
        return (CustomRequestOptions) super.skipMemoryCache(flag);
    }

    public CustomRequestOptions withOverrideSize(int width, int height) {
        return (CustomRequestOptions) super.override(width, height);
    }

    public CustomRequestOptions withOverride(int size) {
        return (CustomRequestOptions) super.override(size);
    }

    public CustomRequestOptions withSignature(Key signature) {
        return (CustomRequestOptions) super.signature(signature);
    }

    public <T> CustomRequestOptions withOption(Option<T> option, T value) {
        return (CustomRequestOptions) super.set(option, value);
    }

    public CustomRequestOptions withDecode(Class<?> type) {
        return (CustomRequestOptions) super.decode(type);
    }

    public CustomRequestOptions withEncodeFormat(Bitmap.CompressFormat format) {
        return (CustomRequestOptions) super.encodeFormat(format);
    }

    public CustomRequestOptions withEncodeQuality(int quality) {
        return (CustomRequestOptions) super.encodeQuality(quality);
    }

    public CustomRequestOptions withFormat(DecodeFormat format) {
        return (CustomRequestOptions) super.format(format);
    }

    public CustomRequestOptions withFrame(long frame) {
        return (CustomRequestOptions) super.frame(frame);
    }

    public CustomRequestOptions withDownsample(DownsampleStrategy downsampleStrategy) {
        return (CustomRequestOptions) super.downsample(downsampleStrategy);
    }

    public CustomRequestOptions withOptionalCenterCrop() {
        return (CustomRequestOptions) super.optionalCenterCrop();
    }

    public CustomRequestOptions withCenterCrop() {
        return (CustomRequestOptions) super.centerCrop();
    }

    public CustomRequestOptions withOptionalFitCenter() {
        return (CustomRequestOptions) super.optionalFitCenter();
    }

    public CustomRequestOptions withFitCenter() {
        return (CustomRequestOptions) super.fitCenter();
    }

    public CustomRequestOptions withOptionalCenterInside() {
        return (CustomRequestOptions) super.optionalCenterInside();
    }

    public CustomRequestOptions withCenterInside() {
        return (CustomRequestOptions) super.centerInside();
    }

    public CustomRequestOptions withOptionalCircleCrop() {
        return (CustomRequestOptions) super.optionalCircleCrop();
    }

    public CustomRequestOptions withCircleCrop() {
        return (CustomRequestOptions) super.circleCrop();
    }

    public CustomRequestOptions withTransform(Transformation<Bitmap> transformation) {
        return (CustomRequestOptions) super.transform(transformation);
    }

    public CustomRequestOptions withOptionalTransform(Transformation<Bitmap> transformation) {
        return (CustomRequestOptions) super.optionalTransform(transformation);
    }

    public <T> CustomRequestOptions withOptionalTransform(Class<T> type, Transformation<T> transformation) {
        return (CustomRequestOptions) super.optionalTransform(type, transformation);
    }

    public <T> CustomRequestOptions withTransform(Class<T> type, Transformation<T> transformation) {
        return (CustomRequestOptions) super.transform(type, transformation);
    }

    public CustomRequestOptions withoutTransform() {
        return (CustomRequestOptions) super.dontTransform();
    }

    public CustomRequestOptions withoutAnimation() {
        return (CustomRequestOptions) super.dontAnimate();
    }

    public CustomRequestOptions withOptions(RequestOptions options) {
        return (CustomRequestOptions) super.apply(options);
    }

    public CustomRequestOptions withLock() {
        return (CustomRequestOptions) super.lock();
    }

    public CustomRequestOptions withAutoClone() {
        return (CustomRequestOptions) super.autoClone();
    }
}
