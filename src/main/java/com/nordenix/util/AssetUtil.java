/*
 * Copies a packaged asset out to a file path through an 8 KB buffer.
 */
package com.nordenix.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtil {

    /**
     * Copies an asset to the path, making its folders.
     */
    public static void copyAsset(Context context, String assetName, String path) throws IOException {
        // getParentFile is null for a path with no folder part, so the path must name a folder. An
        // existing file at the path is overwritten.
        File file = new File(path);
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(assetName);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset, which ends the loop. Both streams are
            // closed even when a read or write throws.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
