/*
 * Appends stat records as comma-separated lines to a cache file in the app's files directory and
 * later sends them over a StatSocket. Each report method builds an eight-field line from a fixed
 * key, the app's channel, package and version and four caller values, then writes and flushes it.
 * scheduleUpload runs uploadCache once after a minute; it sends each well-formed line, then
 * closes, deletes and reopens the file. One lock guards the writer and the file across these
 * steps.
 */
package cn.elreza.gamepad.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStatCache implements StatReporter {
    /**
     * Manifest metadata key read for the channel.
     */
    public final String channelKey = "KO_CHANNEL";
    private Context context;
    private String cachePath = "E:\\fileStatiCache.txt";
    private FileOutputStream cacheWriter;
    private String channel = "openID";
    private String packageName = "app_pkgname";
    private String appVersion = "app_pkgname";
    private String processName = "pid";
    private String uploadHost = "collector.example";
    private int uploadPort = 51234;
    private Object lock = new Object();

    public FileStatCache(Context pContext) {
        this.context = pContext;
        this.cachePath = pContext.getFilesDir() + File.separator + "fileStatiCache.txt";
        channel = "chanel_default";
        packageName = "app_pkgname";
        appVersion = "app_version";
        try {
            // If this lookup fails, the package, version and process fields keep their defaults;
            // if the metadata lacks the key, channel becomes null and is written as an empty
            // field.
            ApplicationInfo ai = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            packageName = pContext.getPackageName();
            appVersion = pContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
            processName = cn.elreza.gamepad.utils.ProcessUtils.getProcessName(pContext);
            if (ai != null && ai.metaData != null) {
                channel = ai.metaData.getString(channelKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        openWriter();
    }

    public void openWriter() {
        synchronized (lock) {
            try {
                File file = new File(cachePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Append mode keeps lines left from earlier runs until an upload deletes them; on
                // failure cacheWriter keeps its previous value.
                cacheWriter = new FileOutputStream(cachePath, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void report(String key, String... values) {
        StringBuilder builder = joinFields(buildRecord(key, values));
        writeLine(builder.toString());
    }

    /**
     * Needs at least four values; the first two are written in swapped order and any beyond the
     * fourth are dropped. Example: report("gpAdd", "a", "b", "c", "d") gives
     * gpAdd,channel,package,version,b,a,c,d.
     */
    private String[] buildRecord(String key, String... values) {
        String[] result = new String[]{
                key, channel, packageName, appVersion, values[1],
                values[0], values[2], values[3]
        };
        return result;
    }

    /**
     * Null fields become empty, and commas go only between fields, so eight fields give seven
     * commas.
     */
    public StringBuilder joinFields(String[] fields) {
        StringBuilder record = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            record.append(fields[i] == null ? "" : fields[i]);
            if (i < (fields.length - 1)) {
                record.append(",");
            }
        }
        return record;
    }


    private void writeLine(String line) {
        synchronized (lock) {
            try {
                cacheWriter.write(line.getBytes("UTF-8"));
                cacheWriter.write("\n".getBytes());
                // Flushed per line so uploadCache, reading the file by path, sees every reported
                // line.
                cacheWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not locked itself; uploadCache calls it while holding the lock.
     */
    private void closeWriter() {
        try {
            cacheWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteCache() {
        synchronized (lock) {
            File file = new File(cachePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void scheduleUpload() {
        // Each call starts a new thread that uploads once after 60 seconds; failures are only
        // printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(60000);
                    uploadCache();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void reportGamepadAdd(String... pArg) {
        // Each report method only chooses the record key; the values go to buildRecord as given.
        report("gpAdd", pArg);
    }

    @Override
    public void reportGamepadActive(String... pArg) {
        report("gpActive", pArg);
    }

    @Override
    public void reportMapLocT(String... pArg) {
        report("gpMapLocT", pArg);
    }

    @Override
    public void reportMapLocSP(String... pArg) {
        report("gpMapLocSP", pArg);
    }

    @Override
    public void reportSdkActive(String... pArg) {
        report("sdkActive", pArg);
    }

    @Override
    public void reportRemap(String... pArg) {
        report("gpReMap", pArg);
    }

    @Override
    public void reportMapSuccess(String... pArg) {
        report("gpMapSucc", pArg);
    }

    @Override
    public void reportMapFail(String... pArg) {
        report("gpMapFail", pArg);
    }

    @Override
    public void reportMapNet(String... pArg) {
        report("gpMapNet", pArg);
    }

    /**
     * If connecting fails, nothing is read and the cache stays as it is.
     */
    public void uploadCache() throws IOException {
        StatSocket statSocket = new StatSocket(uploadHost, uploadPort);
        statSocket.connect();
        DataOutputStream outputStream = statSocket.getOutputStream();
        // The lock is held from the read to the reopen, so no line reported meanwhile is deleted
        // unsent; the stream, and with it the socket, is closed on an error too.
        synchronized (lock) {
            try {
                String content = cn.elreza.gamepad.utils.FileUtils.readFile(new File(cachePath));
                String[] lines = content.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    String[] values = lines[i].split(",");
                    // Lines without exactly eight comma-separated fields, such as blank lines, are
                    // skipped.
                    if (values == null || values.length != 8) {
                        continue;
                    }
                    // The process name is added as a ninth value, taken from this instance rather
                    // than the line.
                    StatRecord record = new StatRecord(values[0], values[1],
                            values[2], values[3],
                            values[4], values[5], values[6],
                            values[7], processName);
                    byte[] bytes = record.toBytes();
                    outputStream.write(bytes);
                    outputStream.flush();
                }
            } finally {
                outputStream.close();
            }
            // Reached only when every line was sent; an exception from the loop skips the delete,
            // so the lines stay for a later upload.
            closeWriter();
            deleteCache();
            // Reopened so later reports write into a new empty file.
            openWriter();
        }
    }
}
