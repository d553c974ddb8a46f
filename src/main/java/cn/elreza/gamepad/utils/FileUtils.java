/*
 * File reading helpers that return a whole file as one string.
 */
package cn.elreza.gamepad.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具类
 */
public class FileUtils {

    /**
     * Reads the whole file as UTF-8 text.
     */
    public static String readFileToString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Bytes are collected raw and decoded only once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when a read or the decoding throws.
            in.close();
        }
    }

    /**
     * Same result as readFileToString.
     */
    public static String readFile(File file) throws IOException {
        return readFileToString(file);
    }
}
