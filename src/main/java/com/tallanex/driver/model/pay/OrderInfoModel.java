/*
 * Carries payment order fields, namely trade number, app and merchant ids, nonce, prepay id, sign,
 * trade type, timestamp and package value, all as strings.
 */
package com.tallanex.driver.model.pay;

import java.io.Serializable;

public class OrderInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tradeNo;
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String prepay_id;
    public String sign;
    public String trade_type;
    public String timestamp;
    public String packageValue;
}
