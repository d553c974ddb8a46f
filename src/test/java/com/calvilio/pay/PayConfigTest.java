/*
 * Tests PayConfig.shouldShowPayType, which decides whether a pay type is offered for an order. The
 * order's own excludePayTypes, either "all" or a comma list, hides types but never the order's
 * chosen payType. The static PayConfig settings override the order, and tearDown resets them so
 * their values do not leak into other tests.
 */
package com.calvilio.pay;

import static org.junit.Assert.*;

import android.app.Application;

import com.calvilio.currency.sdk.bean.ChargeOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayConfigTest {

    @After
    public void tearDown() {
        // Both fields are static, so they must be cleared after each test.
        PayConfig.excludePayTypes = null;
        PayConfig.specifiedPayType = 0;
    }

    private static ChargeOrder order(int payType, String exclude) {
        ChargeOrder o = new ChargeOrder();
        o.payType = payType;
        o.excludePayTypes = exclude;
        return o;
    }

    @Test
    public void excludedTypesHideButTheChosenTypeStays() {
        ChargeOrder all = order(1, "all");
        assertTrue(PayConfig.shouldShowPayType(all, 1));
        // "all" hides type 8 but keeps type 1, the order's own payType.
        assertFalse(PayConfig.shouldShowPayType(all, 8));

        ChargeOrder list = order(8, "8,12");
        assertTrue(PayConfig.shouldShowPayType(list, 8));
        assertFalse(PayConfig.shouldShowPayType(list, 12));
        // Type 1 is not in the list "8,12", so it stays visible.
        assertTrue(PayConfig.shouldShowPayType(list, 1));
        // A null exclude list hides nothing.
        assertTrue(PayConfig.shouldShowPayType(order(1, null), 12));
    }

    @Test
    public void configuredTypesOverrideTheOrder() {
        PayConfig.excludePayTypes = "all";
        PayConfig.specifiedPayType = 12;
        ChargeOrder o = order(1, "");
        assertTrue(PayConfig.shouldShowPayType(o, 12));
        assertFalse(PayConfig.shouldShowPayType(o, 1));
        // specifiedPayType 12 overwrites the order's payType from 1 to 12, so the check changes
        // the order it is given.
        assertEquals(12, o.payType);
    }
}
