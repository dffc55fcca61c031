package com.ixvotec.util;

import com.ixvotec.util.report.UserHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the file's bytes, null when the file cannot be read.
     */
    public static String fileToMD5(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return UserHelper.byte2String(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.close(in);
        }
    }
}
