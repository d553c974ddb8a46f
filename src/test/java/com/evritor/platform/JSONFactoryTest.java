/*
 * Pins the exact JSON text each JSONFactory builder writes: InitFail and LoginToken leave out an
 * empty msg or sugg_nick, while LoginError and PaySucess write a null text as an empty string.
 */
package com.evritor.platform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSONFactoryTest {
    @Test
    public void emptyTextsAreLeftOutOrWrittenEmptyAsEachResultSays() {
        JSONFactory jf = new JSONFactory();
        assertEquals("{\"result\":1}", jf.InitSucess().toString());
        assertEquals("{\"result\":2}", jf.InitFail("").toString());
        assertEquals("{\"result\":2,\"msg\":\"x\"}", jf.InitFail("x").toString());
        // A newline inside the token comes out escaped as \n in the JSON text.
        assertEquals("{\"result\":1,\"token\":\"t\\n5\"}", jf.LoginToken("t\n5", "").toString());
        assertEquals("{\"result\":1,\"token\":\"t\",\"sugg_nick\":\"n\"}", jf.LoginToken("t", "n").toString());
        assertEquals("{\"result\":3,\"msg\":\"\"}", jf.LoginError(3, null).toString());
        assertEquals("{\"result\":1,\"receipt\":\"\"}", jf.PaySucess(null).toString());
        assertEquals("{\"result\":4,\"msg\":\"no\"}", jf.PayError(4, "no").toString());
    }
}
