package com.cmgame.homesdk;

/** Stand-in for the Migu home SDK's payment request (billing SDK, not rebuilt). */
public class PaymentInfo {
    String billingIndex;
    String cpparam;
    boolean isRepeated;
    String propertyId;
    String useSms;

    public void setBillingIndex(String billingIndex) {
        this.billingIndex = billingIndex;
    }

    public void setCpparam(String cpparam) {
        this.cpparam = cpparam;
    }

    public void setIsRepeated(boolean isRepeated) {
        this.isRepeated = isRepeated;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setUseSms(String useSms) {
        this.useSms = useSms;
    }
}
