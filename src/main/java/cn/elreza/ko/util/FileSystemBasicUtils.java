package cn.elreza.ko.util;

/**
 * Where the KO libraries keep their files: a folder per product id and channel.
 */
public class FileSystemBasicUtils {
    private static String sFolder = "ko";

    public static void config(int pPid, String pChannel) {
        sFolder = "ko_" + pPid + "_" + pChannel;
    }
}
