/*
 * Wraps a payment response: a list of PayInfo entries plus the term_time and month_time strings.
 */
package com.tallanex.driver.model.pay;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费接口返回对象
 */
public class PayInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<PayInfo> PayInfo;
    public String term_time;
    public String month_time;
}
