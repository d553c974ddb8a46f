/*
 * Static file helpers rooted at external storage. They copy an asset into the vsplib folder and
 * report the result through a callback, create files, delete files recursively, and check whether
 * a path or a top-level asset exists. The storage root is read once when the class loads and
 * reused for every path built here. Disk failures come back as a false return or through onError,
 * except in copy, which throws to its caller.
 */
package com.cyrevo.android.vsp.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.vsp.framework.helper.utils.VLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class VspFileUtils {
  private static final String TAG = "VspFileUtils";

  private static final String SDCARD_PATH =
      Environment.getExternalStorageDirectory().getAbsolutePath();

  private VspFileUtils() {

  }

  /**
   * Streams in 1 KB chunks until read returns no more bytes. Both streams are closed in finally
   * even after a write error. onSuccess runs only if all of that completed; an IOException skips
   * it and reaches the caller.
   */
  private static void copy(FileCopyCallback callback, BufferedInputStream bis, int length,
                           String target, File f)
      throws IOException {
    FileOutputStream fos = new FileOutputStream(f);
    byte[] temp = new byte[1024];
    int i = 0, count = 0;
    try {
      while ((i = bis.read(temp)) > 0) {
        count += i;
        fos.write(temp, 0, i);
      }
    } finally {
      fos.close();
      bis.close();
    }
    callback.onSuccess(target);
  }

  /**
   * Copies an asset to <sdcard>/vsplib/<name>. An existing file is overwritten, and IOExceptions
   * are passed to onError instead of being thrown. The asset stream is closed on every path.
   */
  public static void copyApkFromAsset(Context context, String name, FileCopyCallback callback) {
    try (InputStream is = context.getAssets().open(name)) {
      BufferedInputStream bis = new BufferedInputStream(is);
      String target = getSDCardPath() + "/vsplib/" + name;
      int length = bis.available();
      File file = new File(target);
      File parent = file.getParentFile();
      if (!parent.exists()) {
        parent.mkdirs();
      }
      if (!file.exists()) {
        if (file.createNewFile()) {
          copy(callback, bis, length, target, file);
        } else {
          callback.onError(new Exception("create file failed"));
        }
      } else {
        copy(callback, bis, length, target, file);
      }
    } catch (IOException e) {
      callback.onError(e);
    }
  }

  /**
   * Returns true when the path already exists, even if it is a directory. Otherwise it creates
   * missing parent folders and then the file. It returns false for an empty path or any failure,
   * and an IOException is only printed.
   */
  public static final boolean createFile(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }
    File destFile = new File(filePath);
    if (destFile.exists()) {
      return true;
    }
    File parentFile = destFile.getParentFile();
    if (parentFile.exists()) {
      try {
        return destFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      if (parentFile.mkdirs()) {
        try {
          return destFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return false;
  }

  /**
   * Deletes depth-first, removing each child before its directory. The result is only that of the
   * top path's delete, so a child that fails to delete leaves the directory non-empty and the call
   * returns false. A path that does not exist counts as deleted and returns true; an empty or null
   * path returns false.
   */
  public static final boolean deleteFile(String filePath) {

    boolean flag = false;

    if (!TextUtils.isEmpty(filePath)) {

      File destFile = new File(filePath);

      VLog.d(TAG, "delete file:" + destFile.getAbsolutePath());

      if (destFile.exists()) {

        VLog.d(TAG, "delete file:" + destFile.getAbsolutePath());

        if (destFile.isDirectory()) {
          File[] files = destFile.listFiles();

          if (files == null || files.length == 0) {
            flag = destFile.delete();
          } else {
            for (File file : files) {
              deleteFile(file.getAbsolutePath());
            }
            flag = destFile.delete();
          }
        } else {
          flag = destFile.delete();
        }

      } else {
        VLog.d(TAG, destFile.getAbsolutePath() + " is not exits");
        flag = true;
      }
    }

    return flag;
  }

  public static final String getSDCardPath() {
    return SDCARD_PATH;
  }

  /**
   * Same folder that copyApkFromAsset writes into.
   */
  public static String getVspLibPath() {
    return getSDCardPath() + "/vsplib/";
  }

  public static final boolean isFileExist(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }
    File destFile = new File(filePath);
    return destFile.exists();
  }

  /**
   * Looks only at the asset root, so a file in an asset subfolder is not found. The given name is
   * trimmed and compared case-sensitively, and a listing failure yields false.
   */
  public static boolean isFileExistsAsset(Context mContext, String patchName) {
    AssetManager am = mContext.getAssets();
    try {
      for (String name : am.list("")) {
        if (name.equals(patchName.trim())) {
          return true;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  public interface FileCopyCallback {
    void onSuccess(String filePath);

    void onError(Exception e);
  }
}
