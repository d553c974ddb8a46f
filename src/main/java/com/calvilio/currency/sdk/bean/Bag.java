package com.calvilio.currency.sdk.bean;

import java.util.List;

/**
 * A user's bag (getMyPacket.do): the products held.
 */
public class Bag {
    public List<Product> products;
}
