package cn.elreza.gamepad.stat;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One stat record as the collector reads it: the field count as a short, then each field as
 * modified UTF-8 (DataOutputStream.writeUTF). A null field is sent empty.
 */
public class StatRecord {
    private final String[] fields;

    public StatRecord(String key, String channel, String packageName, String appVersion,
                      String value1, String value0, String value2, String value3, String processName) {
        fields = new String[]{key, channel, packageName, appVersion, value1, value0, value2, value3, processName};
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(fields.length);
        for (String field : fields) {
            out.writeUTF(field == null ? "" : field);
        }
        out.flush();
        return bytes.toByteArray();
    }
}
