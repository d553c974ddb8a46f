package com.calvilio.currency.sdk.bean;

/**
 * One product in a {@link Bag}; product 100 is diamonds, counted in diamondCent (or count * 100).
 */
public class Product {
    public int productID;
    public int count;
    public int diamondCent;
}
