package com.calvilio.currency.sdk.bean;

import java.io.Serializable;

/**
 * A charge the game asks for: who pays, for what and how. Amounts are in cents. It travels to the
 * pay screen as a Serializable intent extra.
 */
public class ChargeOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    public int developerID;
    public int userID;
    public String token;
    public int gameID;
    public String chargePoint;
    public String openOrderID;
    public String openExtend;
    public String openNotifyURL;
    public int payType;
    public int amount;
    public String subject;
    public String desciption;
    public boolean needSpend;
    /** Pay types not offered for this order: "all" or a comma list of codes. */
    public String excludePayTypes;
}
