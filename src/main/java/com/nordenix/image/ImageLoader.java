/*
 * Loads images into views through Glide from local files, URL strings, drawable resources and
 * thumbnail keys built by ImageModel.of. Each call chooses cropping, placeholder, fade and disk
 * caching, and the view's state is tagged under image_load_key as "loading", "success" or "error".
 * Thumbnail loads into a view are throttled through three static collections: loadingTimes counts
 * loads in flight, and past the limit new requests wait in pendingQueue, indexed by view in
 * pendingByView. Each finished or failed throttled load frees its slot and starts the front queued
 * request. The collections have no locking, so all calls must come from one thread.
 */
package com.nordenix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nordenix.framework.R;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageLoader {
	/**
	 * onFailure may receive null, since Glide's nullable GlideException is passed straight
	 * through.
	 */
	public interface ImageLoadCallback {
		void onSuccess(Drawable resource);

		void onFailure(Exception e);
	}

	/**
	 * Start time in milliseconds of each throttled load in flight, keyed by view; its size is what
	 * the limit of 20 is checked against, and a view loading again overwrites its time instead of
	 * adding an entry.
	 */
	private static LinkedHashMap<ImageView, Long> loadingTimes = new LinkedHashMap<>();
	/**
	 * Waiting thumbnail requests; new ones are added at the front and the front is started first,
	 * so the latest request is served first and the tail is what gets dropped.
	 */
	private static LinkedList<LoadRequest> pendingQueue = new LinkedList<>();
	/**
	 * Index from a view to its one queued request; every change to pendingQueue in this class
	 * makes the matching change here.
	 */
	private static HashMap<ImageView, LoadRequest> pendingByView = new HashMap<>();

	/**
	 * A parked thumbnail request; glideRequest already carries its options and listener, so a
	 * later into() behaves like an immediate load.
	 */
	private static class LoadRequest {
		ImageView view;
		RequestBuilder glideRequest;

		public LoadRequest(ImageView view, RequestBuilder glideRequest, ImageModel thumbnailKey) {
			this.view = view;
			this.glideRequest = glideRequest;
			this.thumbnailKey = thumbnailKey;
		}

		ImageModel thumbnailKey;
	}

	public static void loadFile(final ImageView view, final String path, final int placeholderRes) {
		loadFile(view, path, placeholderRes, false, true, null);
	}

	public static void loadFile(final ImageView view, final String path, final int placeholderRes, final boolean animate, final boolean centerCrop, final ImageLoadCallback callback) {
		loadFile(view, path, placeholderRes, animate, centerCrop, callback, null);
	}

	public static void loadFile(final ImageView view, final String path, final int placeholderRes, final boolean animate, final boolean centerCrop, final ImageLoadCallback callback, final Transformation<Bitmap> transformation) {
		view.setTag(R.string.image_load_key, "loading");
		// A File model makes Glide read local storage; RESOURCE caches only the decoded,
		// transformed result, since the source is already on disk.
		RequestBuilder<Drawable> builder = Glide.with(view.getContext()).load(new File(path));
		//使用Glide进行图片加载
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		if (centerCrop) {
			options.centerCrop();
		} else {
			options.fitCenter();
		}
		if (transformation != null) options.transform(transformation);
		// -1 means no placeholder in every overload here.
		if (placeholderRes != -1) {
			options.placeholder(placeholderRes);
		}
		if (!animate) {
			options.dontAnimate();
		} else {
			builder.transition(new DrawableTransitionOptions().crossFade(200));
		}
		builder.listener(new RequestListener() {
			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
			}

			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "error");
				if (callback != null) {
					callback.onFailure(e);
				}
				// Returning false, here and on success, leaves Glide to put the result into the
				// view as usual; the listener only adds the tag and the callback.
				return false;
			}

			public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "success");
				if (callback != null) {
					callback.onSuccess(drawable);
				}
				return false;
			}
		});
		builder.apply(options);
		builder.into(view);
	}

	public static void loadFile(final ImageView view, final String path) {
		// Goes to the five-argument loadFile, so the path ends up in loadUrl with fit-center and
		// no placeholder.
		loadFile(view, path, -1, false, false);
	}

	public static void loadUrl(final ImageView view, final String url, final int placeholderRes) {
		loadUrl(view, url, placeholderRes, false, false, null, null);
	}

	/**
	 * Passes the string to loadUrl, so it is loaded as a string model with DiskCacheStrategy.ALL
	 * rather than wrapped in a File.
	 */
	public static void loadFile(final ImageView view, final String url, final int placeholderRes, final boolean animate, final boolean centerCrop) {
		loadUrl(view, url, placeholderRes, animate, centerCrop, null, null);
	}

	public static void loadUrl(final ImageView view, final String url, final int placeholderRes,
							   final boolean animate, final boolean centerCrop, final ImageLoadCallback callback, final Transformation<Bitmap> transformation) {
		view.setTag(R.string.image_load_key, "loading");
		//使用Glide进行图片加载
		RequestBuilder<Drawable> builder = Glide.with(view.getContext()).load(url);
		RequestOptions options = new RequestOptions();
		// ALL keeps both the fetched source and the transformed result, so the same URL at another
		// size is not fetched again.
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		if (centerCrop) {
			options.centerCrop();
		} else {
			options.fitCenter();
		}
		if (placeholderRes != -1) {
			options.placeholder(placeholderRes);
		}
		if (!animate) {
			options.dontAnimate();
		} else {
			builder.transition(new DrawableTransitionOptions().crossFade(200));
		}
		if (transformation != null) {
			options.transform(transformation);
		}
		builder.listener(new RequestListener() {
			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
			}

			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "error");
				if (callback != null) {
					callback.onFailure(e);
				}
				return false;
			}

			public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "success");
				if (callback != null) {
					callback.onSuccess(drawable);
				}
				return false;
			}
		});
		builder.apply(options);
		builder.into(view);
	}

	public static void loadResource(final ImageView view, final int resId, final int placeholderRes, final boolean animate, final boolean centerCrop) {
		loadResource(view, resId, placeholderRes, animate, centerCrop, null);
	}

	public static void loadResource(final ImageView view, final int resId, final int placeholderRes, final boolean animate, final boolean centerCrop, final Transformation<Bitmap> transformation) {
		view.setTag(R.string.image_load_key, "loading");
		// Boxing makes Glide treat the int as a resource id; with no callback, only the tag
		// reports the outcome.
		RequestBuilder<Drawable> builder = Glide.with(view.getContext()).load(Integer.valueOf(resId));
		//使用Glide进行图片加载
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		if (centerCrop) {
			options.centerCrop();
		} else {
			options.fitCenter();
		}
		if (placeholderRes != -1) {
			options.placeholder(placeholderRes);
		}
		if (!animate) {
			options.dontAnimate();
		} else {
			builder.transition(new DrawableTransitionOptions().crossFade(200));
		}
		if (transformation != null) {
			options.transform(transformation);
		}
		builder.listener(new RequestListener() {
			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
			}

			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "error");
				return false;
			}

			public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "success");
				return false;
			}
		});
		builder.apply(options);
		builder.into(view);
	}

	public static void loadThumbnail(ImageView view, String path, ThumbnailType imageType,
									 int placeholderRes, boolean animate, boolean centerCrop, final ImageLoadCallback callback) {
		loadThumbnail(view, path, "", imageType, placeholderRes, animate, centerCrop, callback, null);
	}

	public static void loadThumbnail(ImageView view, String path, ThumbnailType imageType,
									 int placeholderRes, boolean animate, boolean centerCrop, final ImageLoadCallback callback, final Transformation<Bitmap>
											 transformation) {
		loadThumbnail(view, path, "", imageType, placeholderRes, animate, centerCrop, callback, transformation);
	}

	/**
	 * Loads a thumbnail with no view, for callers that only want the drawable; it is neither
	 * throttled nor tagged, and the no-argument SimpleTarget asks for the original size.
	 */
	public static void loadThumbnail(Context context, final String path, final String subPath, final ThumbnailType imageType, final ImageLoadCallback callback, Transformation<Bitmap> transformation) {
		final ImageModel thumbnailKey = ImageModel.of(path, subPath, imageType);
		RequestBuilder<Drawable> builder = Glide.with(context).load(thumbnailKey);
		//使用Glide进行图片加载
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);

		builder.listener(new RequestListener() {
			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
			}

			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
				if (callback != null) {
					callback.onFailure(e);
				}
				return false;
			}

			public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				// Returning false lets the SimpleTarget below receive the drawable, and onSuccess
				// is called there.
				return false;
			}
		});
		if (transformation != null) {
			options.transform(transformation);
		}
		builder.apply(options);
		builder.into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				if (callback != null) {
					callback.onSuccess(resource);
				}
			}
		});
	}

	/**
	 * The request is fully configured first, then started at once or parked, depending on how many
	 * loads are in flight.
	 */
	public static void loadThumbnail(final ImageView view, final String path, final String subPath, final ThumbnailType imageType,
									 int placeholderRes, final boolean animate, final boolean centerCrop, final ImageLoadCallback callback, final Transformation<Bitmap>
											 transformation) {
		final ImageModel thumbnailKey = ImageModel.of(path, subPath, imageType);
		view.setTag(R.string.image_load_key, "loading");
		RequestBuilder<Drawable> builder = Glide.with(view.getContext()).load(thumbnailKey);
		//使用Glide进行图片加载
		RequestOptions options = new RequestOptions();
		options.diskCacheStrategy(DiskCacheStrategy.ALL);
		if (centerCrop) {
			options.centerCrop();
		} else {
			options.fitCenter();
		}
		if (placeholderRes != -1) {
			options.placeholder(placeholderRes);
		}
		if (!animate) {
			options.dontAnimate();
		} else {
			builder.transition(new DrawableTransitionOptions().crossFade(200));
		}

		builder.listener(new RequestListener() {
			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
			}

			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "error");
				// The slot is freed before the next request is taken, so the size test counts the
				// slot just released.
				loadingTimes.remove(view);
				// The front queued request leaves the index, gets its own start time and target
				// tag, and runs through throttledTarget so a destroyed screen still clears it.
				if (loadingTimes.size() < 20 && pendingQueue.size() > 0) {
					LoadRequest q = pendingQueue.removeFirst();
					loadingTimes.put(q.view, System.currentTimeMillis());
					pendingByView.remove(q.view);
					q.view.setTag(R.string.image_target_key, q.thumbnailKey.key());
					q.glideRequest.into(throttledTarget(q.view));
				}
				if (callback != null) {
					callback.onFailure(e);
				}
				LogUtil.log("onLoadFailed loadingNum: " + loadingTimes.size() + " mapSize: " + pendingByView.size() + "   queueSize:" + pendingQueue.size() + " contains:" + pendingByView.containsKey(view) + "   tagEqual:" + thumbnailKey.key().equals(view.getTag(R.string.image_target_key)));
				// Returning true while the view has a newer request queued stops Glide from
				// handing this result to the view, so the stale outcome is not shown before the
				// queued one loads.
				return pendingByView.containsKey(view);
			}

			public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				view.setTag(R.string.image_load_key, "success");
				loadingTimes.remove(view);
				if (loadingTimes.size() < 20 && pendingQueue.size() > 0) {
					LoadRequest q = pendingQueue.removeFirst();
					loadingTimes.put(q.view, System.currentTimeMillis());
					pendingByView.remove(q.view);
					q.view.setTag(R.string.image_target_key, q.thumbnailKey.key());
					q.glideRequest.into(throttledTarget(q.view));
				}
				if (callback != null) {
					callback.onSuccess(drawable);
				}
				LogUtil.log("onResourceReady loadingNum: " + loadingTimes.size() + " mapSize: " + pendingByView.size() + "   queueSize:" + pendingQueue.size() + " contains:" + pendingByView.containsKey(view) + "   tagEqual:" + thumbnailKey.key().equals(view.getTag(R.string.image_target_key)) + "   tag:" + view.getTag(R.string.image_target_key));
				// Same rule as on failure: with a newer request for this view queued, this
				// drawable is withheld from the view.
				return pendingByView.containsKey(view);
			}
		});
		if (transformation != null) {
			options.transform(transformation);
		}
		// Options are applied before the request may be parked, so a queued builder later starts
		// with the same settings.
		builder.apply(options);
		LogUtil.log("loadingNum: " + loadingTimes.size() + " mapSize: " + pendingByView.size() + "   queueSize:" + pendingQueue.size() + " contains:" + pendingByView.containsKey(view));
		final int limit = 20;
		// A load is admitted while 20 or fewer are running, so up to 21 run at once: with 20
		// running this call starts the 21st and the next one is queued. Refills only start below
		// 20.
		if (loadingTimes.size() <= limit) {
			// A request of this view still queued is older than this one and is dropped.
			pendingQueue.remove(pendingByView.remove(view));
			loadingTimes.put(view, System.currentTimeMillis());
			view.setTag(R.string.image_target_key, thumbnailKey.key());
			builder.into(throttledTarget(view));
		} else {
			// drop loads that have been running for more than 15 seconds
			List<ImageView> deadList = new ArrayList<>();
			for (Map.Entry<ImageView, Long> item : loadingTimes.entrySet()) {
				// An entry older than 15000 ms only stops being counted; its load is not
				// cancelled. This call is still queued even if slots were freed.
				if (System.currentTimeMillis() - item.getValue() > 15000) deadList.add(item.getKey());
			}
			for (ImageView ivDead : deadList) {
				loadingTimes.remove(ivDead);
			}
			// Trimmed before adding: at 21 entries the tail request is dropped and never started,
			// then the new one makes 21 again, so at most 21 wait.
			if (pendingQueue.size() > limit) {
				LoadRequest rq = pendingQueue.removeLast();
				pendingByView.remove(rq.view);
			}
			LoadRequest oldRQ = pendingByView.remove(view);
			if (oldRQ != null) {
				pendingQueue.remove(oldRQ);
			}
			LoadRequest newRQ = new LoadRequest(view, builder, thumbnailKey);
			pendingQueue.addFirst(newRQ);
			pendingByView.put(view, newRQ);
			// Set by hand because Glide does not touch the view until the request starts.
			if (placeholderRes != -1) {
				view.setImageResource(placeholderRes);
			}
		}
	}

	/**
	 * The view's target for a throttled load. Glide drops the loads of a destroyed screen without
	 * calling the listener, so the screen's views, loading or queued, leave the maps here.
	 */
	private static Target<Drawable> throttledTarget(final ImageView view) {
		return new DrawableImageViewTarget(view) {
			@Override
			public void onDestroy() {
				// Every queued request whose view has this view's Context is removed, not just
				// this view's; removal goes through the iterator so the loop can keep walking the
				// list.
				for (Iterator<LoadRequest> it = pendingQueue.iterator(); it.hasNext(); ) {
					LoadRequest rq = it.next();
					if (rq.view.getContext() == view.getContext()) {
						it.remove();
						pendingByView.remove(rq.view);
					}
				}
				// In-flight entries are dropped by the same Context test; the other targets of
				// that screen repeat the sweep, and after the first it finds nothing.
				for (Iterator<ImageView> it = loadingTimes.keySet().iterator(); it.hasNext(); ) {
					if (it.next().getContext() == view.getContext()) it.remove();
				}
			}
		};
	}
}
