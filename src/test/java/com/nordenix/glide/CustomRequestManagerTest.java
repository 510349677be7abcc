/*
 * Checks that CustomRequestManager keeps Glide's builder and option types custom. Every builder it
 * hands out, and every builder from a builder's copy, clone or apply, must be a
 * CustomRequestBuilder. Default options given as plain RequestOptions must be stored as
 * CustomRequestOptions. newManager builds the manager over the app's Glide with a lifecycle that
 * starts each listener at once and a tree node with no descendants.
 */
package com.nordenix.glide;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CustomRequestManagerTest {

    private CustomRequestManager newManager() {
        Context context = RuntimeEnvironment.getApplication();
        // This lifecycle calls onStart on each listener as it is added and ignores removal, so the
        // manager acts as started without any activity.
        Lifecycle lifecycle = new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
                listener.onStart();
            }

            @Override
            public void removeListener(LifecycleListener listener) {
            }
        };
        // Reports no child request managers, so nothing is passed down to descendants.
        RequestManagerTreeNode node = new RequestManagerTreeNode() {
            @Override
            public Set<RequestManager> getDescendants() {
                return Collections.emptySet();
            }
        };
        return new CustomRequestManager(Glide.get(context), lifecycle, node);
    }

    @Test
    public void everyBuilderInTheChainStaysCustom() {
        CustomRequestManager manager = newManager();
        assertTrue(manager.asBitmap() instanceof CustomRequestBuilder);
        assertTrue(manager.asDrawable() instanceof CustomRequestBuilder);
        // loadAny already returns the custom builder type, so the calls below need no cast.
        CustomRequestBuilder<?> loaded = manager.loadAny("http://127.0.0.1/a.png");
        CustomRequestBuilder<?> copy = loaded.copy();
        // copy must return a new builder, not the same object.
        assertNotSame(loaded, copy);
        assertTrue(loaded.clone() instanceof CustomRequestBuilder);
        assertTrue(loaded.apply(new RequestOptions().centerCrop()) instanceof CustomRequestBuilder);
    }

    @Test
    public void plainOptionsAreWrappedIntoCustomOptions() throws Exception {
        CustomRequestManager manager = newManager();
        manager.setDefaultRequestOptions(new RequestOptions().circleCrop());
        // The options are kept in RequestManager's private field requestOptions and read here by
        // reflection, so the test breaks if that field is renamed.
        Field field = RequestManager.class.getDeclaredField("requestOptions");
        field.setAccessible(true);
        Object stored = field.get(manager);
        assertTrue(stored instanceof CustomRequestOptions);
        // circleCrop sets a transformation, so isTransformationSet shows that the plain options'
        // settings survived the wrapping.
        assertTrue(((RequestOptions) stored).isTransformationSet());
    }
}
