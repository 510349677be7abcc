/*
 * String helpers over java.io.File for paths, names and extensions, plus a method that reads a
 * whole file as UTF-8 text.
 */
package com.nordenix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PathUtil {

    /**
     * A null path counts as absent instead of throwing.
     */
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * "/a/b/c.jpg" gives "/a/b"; a path without a parent gives "".
     */
    public static String getParentPath(String path) {
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /**
     * Gives the last segment of the path, so "/a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The text after the name's last dot, or "" when it has none.
     */
    public static String getExtension(String fileName) {
        // Only the last dot counts: "x.tar.gz" gives "gz", ".bashrc" gives "bashrc", and a
        // trailing dot gives "".
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Reads the file in 8 KB chunks into memory, so the whole file must fit there. The stream is
     * closed even when reading fails.
     */
    public static String readAsString(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
