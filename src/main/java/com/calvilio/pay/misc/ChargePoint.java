/*
 * Keeps a fixed whitelist of charge amounts in cents, filled once in a static block, and answers
 * whether an amount is on it.
 */
package com.calvilio.pay.misc;

import java.util.ArrayList;

/**
 * 电信爱游支持的计费点
 */
public class ChargePoint {

	/**
	 * Only the static initializer adds to this private list, so its contents stay fixed for the
	 * life of the class.
	 */
	private static final ArrayList<Integer> TIANYI_AP = new ArrayList<Integer>();
	static {
		// 计费点为分为单位
		TIANYI_AP.add(1);
		TIANYI_AP.add(10);
		TIANYI_AP.add(100);
		TIANYI_AP.add(150);
		TIANYI_AP.add(200);
		TIANYI_AP.add(250);
		TIANYI_AP.add(300);
		TIANYI_AP.add(350);
		TIANYI_AP.add(400);
		TIANYI_AP.add(450);
		TIANYI_AP.add(500);
		TIANYI_AP.add(600);
		TIANYI_AP.add(700);
		TIANYI_AP.add(800);
		TIANYI_AP.add(900);
		TIANYI_AP.add(1000);
		TIANYI_AP.add(1200);
		TIANYI_AP.add(1500);
		TIANYI_AP.add(1800);
		TIANYI_AP.add(2000);

	}

	public final static boolean isAmountSupported(final int pAmount) {
		// contains boxes pAmount and scans the list in order, so 1500 returns true and 1600
		// returns false.
		return TIANYI_AP.contains(pAmount);
	}
}
