/*
 * Checks Api's lookups: host ids map to Host values, and ids 0 and 5 throw, while an unlisted
 * version id such as 7 falls back to "wc3" rather than throwing.
 */
package com.calvilio.http;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ApiTest {
    @Test
    public void productionHostsAndVersionsAndOutOfRangeIdsThrow() {
        assertEquals(Api.Host.user, Api.getHost(Api.HOSTID_USER));
        assertEquals(Api.Host.product, Api.getHost(Api.HOSTID_PRODUCT));
        assertThrows(RuntimeException.class, () -> Api.getHost(0));
        assertThrows(RuntimeException.class, () -> Api.getHost(5));
        assertEquals("wc4", Api.getVersion(Api.VERSION_4));
        assertEquals("wc3", Api.getVersion(7));
    }
}
