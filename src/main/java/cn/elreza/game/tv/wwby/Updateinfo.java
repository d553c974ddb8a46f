package cn.elreza.game.tv.wwby;

/**
 * The update server's reply as Gson reads it: the envelope with the newest version in data.
 */
public class Updateinfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int versionCode;
        private long size;
        private String title;
        private String description;
        private String url;

        public int getVersionCode() {
            return versionCode;
        }

        public long getSize() {
            return size;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
