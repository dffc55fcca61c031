/*
 * Computes a file's MD5 by streaming it in 8 KB chunks and formats the digest as lowercase hex for
 * comparison with the server's value.
 */
package com.ixvotec.game.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file, as the update server gives it (32 lowercase hex digits).
 */
public class Md5Util {

    /**
     * Returns null when the file can't be read.
     */
    public static String getFileMD5(File file) {
        // A null path, a missing file or a directory gives null without trying to read.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking makes each byte unsigned, so byte -1 becomes "ff"; 16 bytes at two
                // digits each give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
