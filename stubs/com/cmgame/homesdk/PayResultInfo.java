package com.cmgame.homesdk;

/** Stand-in for the Migu home SDK's pay result: 0 paid, 1 failed, 2 cancelled. */
public class PayResultInfo {
    private final int payResult;

    public PayResultInfo(int payResult) {
        this.payResult = payResult;
    }

    public int getPayResult() {
        return payResult;
    }
}
