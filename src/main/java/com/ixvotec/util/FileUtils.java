/*
 * Stream helpers: copyFile copies src into dst through an 8 KB buffer and closes both streams via
 * close, which swallows IOException so one failing close cannot skip the other.
 */
package com.ixvotec.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Overwrites dst with the bytes of src.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Opening dst truncates it, so an error mid-copy leaves it partial, while a missing
            // src fails before dst is touched.
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            close(in);
            close(out);
        }
    }
}
