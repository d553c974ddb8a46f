/*
 * Writes two reports through FileStatCache into fileStatiCache.txt in the app's files directory
 * and checks the comma-separated fields of the first line. It then uploads with a StatCollector
 * listening and checks that exactly one record arrives and that the file is left empty.
 */
package cn.elreza.gamepad.stat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.elreza.gamepad.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import stubs.collector.StatCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStatCacheTest {

    /** Reports go to the cache file as 8-field lines; the upload sends them and empties it. */
    @Test
    public void reportsAreCachedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file FileStatCache appends its report lines to.
        File cache = new File(app.getFilesDir(), "fileStatiCache.txt");
        FileStatCache stats = new FileStatCache(app);
        stats.reportGamepadAdd("pad", "desc", "1118", "654");
        stats.reportRemap("uid", "a,b", "name", "7");   // a comma makes 9 fields: not sent
        String[] lines = FileUtils.readFile(cache).split("\n");
        // Each line has the event name, "KO", the package name and "3.4", then the report values;
        // the descriptor comes before the name, unlike the argument order.
        assertEquals("gpAdd,KO,cn.elreza.game.tv.wwby2,3.4,desc,pad,1118,654", lines[0]);
        // Both reports are written, including the 9-field one.
        assertEquals(2, lines.length);

        StatCollector collector = new StatCollector();
        try {
            stats.uploadCache();
            List<List<String>> records = collector.awaitRecords(1, 5000);
            // Only one record arrives, because the 9-field line is skipped on upload.
            assertEquals(1, records.size());
            assertEquals(Arrays.asList("gpAdd", "KO", "cn.elreza.game.tv.wwby2", "3.4", "desc", "pad", "1118", "654"),
                    records.get(0).subList(0, 8));
        } finally {
            collector.close();
        }
        // After the upload the cache is empty, including the line that was never sent.
        assertEquals("", FileUtils.readFile(cache));
    }
}
