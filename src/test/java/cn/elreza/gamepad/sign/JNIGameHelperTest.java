/*
 * Loads the native helper and checks two of its functions. peri gives an uppercase hex MD5 digest
 * of a byte array. beast decrypts text encrypted by CryptoUtils when given the seed string, with
 * the same result as CryptoUtils' own Base64 decryption. sha1Hex is also checked, and its output
 * is lowercase hex.
 */
package cn.elreza.gamepad.sign;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JNIGameHelperTest {

    /** The native library loads; MD5 digest and DES decryption with the seed. */
    @Test
    public void periAndBeast() throws Exception {
        // The native digest is uppercase hex, while sha1Hex below returns lowercase.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", JNIGameHelper.peri("abc".getBytes("UTF-8")));
        // Mixing multibyte characters with ASCII checks that the round trip keeps the encoding
        // intact.
        String secret = CryptoUtils.encryptString("手柄 gamepad");
        // The same ciphertext must decrypt through both the native and the Java path.
        assertEquals("手柄 gamepad", JNIGameHelper.beast(secret, "DES_KEY_PLACEHOLDER"));
        assertEquals("手柄 gamepad", CryptoUtils.decryptBase64String(secret));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CryptoUtils.sha1Hex("abc"));
    }
}
