/*
 * Converts an imported key table, indexed by fixed positions, into the standard mapping array and
 * stores it through the GamePadManager singleton. importKey picks twelve entries, clamps negatives
 * to zero and calls saveMapping with device id -1 and a fixed uid string.
 */
package cn.elreza.gamepad.mapping;

import android.text.TextUtils;
import android.util.Log;

import cn.elreza.gamepad.GamePadManager;
import cn.elreza.gamepad.filter.IKeyEventFilter;

public class TengMuKeyMappingAdapter {

    /**
     * Passes straight to GamePadManager; its result is returned unchanged.
     */
    public boolean saveMapping(int deviceid, String uid, String deviceDescriptor, int[] mapping) {

        return GamePadManager.getInstance().saveMapping(deviceid, uid, deviceDescriptor, mapping);

    }

    public boolean importKey(String name, String pdeviceDescriptor, int[] key, int[] motions) {
        // At least one of name and descriptor must be non-empty; the descriptor falls back to
        // name.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pdeviceDescriptor)) {
            Log.w("TengMuKeyMappingAdapter", "name and deviceDescriptor is null");
            return false;
        } else {
            if (TextUtils.isEmpty(pdeviceDescriptor)) {
                pdeviceDescriptor = name;
            }
        }

        try {


            // The array length comes from STAND_MAPPING_KEY_DEFINE and must be at least twelve;
            // key needs at least 25 entries, since index 24 is read. A shorter array throws, which
            // the catch turns into false.
            int[] mapping = new int[IKeyEventFilter.STAND_MAPPING_KEY_DEFINE.length];
            mapping[0] = key[10];
            mapping[1] = key[11];
            mapping[2] = key[12];
            mapping[3] = key[13];

            mapping[4] = key[23];
            mapping[5] = key[24];

            mapping[6] = key[14];
            // Positions 7 and 8 take key[16] and key[15], in that order.
            mapping[7] = key[16];
            mapping[8] = key[15];
            mapping[9] = key[17];
            mapping[10] = key[22];
            mapping[11] = key[5];
            for (int i = 0; i < mapping.length; i++) {
                // Example: in the sample table below key[15] is -2, so position 8 is saved as 0.
                if (mapping[i] < 0) {
                    mapping[i] = 0;
                }
            }
            return saveMapping(-1, "TimBoxImport", pdeviceDescriptor, mapping);


        } catch (Exception e) {
            e.printStackTrace();
            Log.w("TengMuKeyMappingAdapter", e.getMessage());
        }
        return false;
    }


    //test
    public static void main(String[] args) {
        // Sample run with name null, so the descriptor alone is used.
        TengMuKeyMappingAdapter adapter = new TengMuKeyMappingAdapter();
        int[] keys = {-2, 19, 20, 21, 22, 106, 19, 20, 21, 22, 96, 97, 99, 100, 102, -2, 103, -2, -2, -2, -2, -2, 107, 4, 108};
        int[] motions = new int[25];
        motions[0] = -2;
        motions[1] = -2;
        motions[2] = 1;
        motions[3] = 1;

        motions[5] = -2;
        motions[6] = 16;
        motions[7] = 16;
        motions[8] = 15;
        motions[9] = 15;
        motions[10] = -2;
        motions[11] = -2;
        motions[12] = -2;
        motions[13] = -2;
        motions[14] = -2;
        motions[15] = 23;
        motions[16] = -2;
        motions[17] = 22;
        motions[18] = 14;
        motions[19] = 14;
        motions[20] = 11;
        motions[21] = 11;
        motions[22] = -2;
        motions[23] = -2;
        motions[24] = -2;
        adapter.importKey(null, "dc4619eefd76423d152d1b3789814fb245dfd008", keys, motions);
    }
}
