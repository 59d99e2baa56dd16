/*
 * Streams a file through an MD5 digest in 8 KiB chunks and returns the 16-byte result as lowercase
 * hex.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 计算文件的MD5,返回32位小写十六进制字符串
     */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the len bytes just read are fed in, since the last chunk is usually shorter
                // than the buffer.
                digest.update(buffer, 0, len);
            }
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns a signed byte into 0–255, so -1 becomes 255 and prints as "ff"; %02x
            // keeps a leading zero, giving 32 characters.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
