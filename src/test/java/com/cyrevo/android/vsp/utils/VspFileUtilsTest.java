/*
 * Exercises VspFileUtils under Robolectric: asset lookups, copying an asset into the VSP lib
 * folder with the outcome reported through a callback, and creating and deleting nested files
 * under the SD card path.
 */
package com.cyrevo.android.vsp.utils;

import static org.junit.Assert.*;

import android.app.Application;

import com.cyrevo.android.vsp.config.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VspFileUtilsTest {
    // An asset that the framework resources bring along.
    private static final String ASSET = "webkit/android-weberror.png";

    @Test
    public void copiesAssetIntoVspLib() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Spaces around the name are ignored by the lookup.
        assertTrue(VspFileUtils.isFileExistsAsset(app, " " + ASSET + " "));
        assertFalse(VspFileUtils.isFileExistsAsset(app, "missing.apk"));
        final List<Object> results = new ArrayList<>();
        VspFileUtils.FileCopyCallback callback = new VspFileUtils.FileCopyCallback() {
            public void onSuccess(String filePath) {
                results.add(filePath);
            }

            public void onError(Exception e) {
                results.add(e);
            }
        };
        VspFileUtils.copyApkFromAsset(app, ASSET, callback);
        VspFileUtils.copyApkFromAsset(app, "missing.apk", callback);
        // Both callbacks have run by the time copyApkFromAsset returns. The copy lands at
        // getVspLibPath() plus the asset's own relative path, webkit subfolder included, and a
        // missing asset reports an IOException.
        assertEquals(VspFileUtils.getVspLibPath() + ASSET, results.get(0));
        assertTrue(results.get(1) instanceof java.io.IOException);
        assertArrayEquals(app.getAssets().open(ASSET).readAllBytes(),
                Files.readAllBytes(new File((String) results.get(0)).toPath()));
    }

    @Test
    public void createsAndDeletesTrees() throws Exception {
        String root = VspFileUtils.getSDCardPath() + "/tree";
        String leaf = root + "/a/b/leaf.txt";
        // createFile makes the missing parent folders and returns true again for a file that
        // already exists.
        assertTrue(VspFileUtils.createFile(leaf) && VspFileUtils.createFile(leaf));
        assertTrue(VspFileUtils.isFileExist(leaf) && FileUtils.fileExists(leaf));
        assertTrue(VspFileUtils.deleteFile(root));
        assertFalse(new File(root).exists());
        // Deleting removes the whole tree. Deleting a path that is already gone still returns
        // true, while an empty path makes both calls return false.
        assertTrue(VspFileUtils.deleteFile(root));
        assertFalse(VspFileUtils.deleteFile("") || VspFileUtils.createFile(""));
    }
}
