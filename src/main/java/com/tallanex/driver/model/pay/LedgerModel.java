package com.tallanex.driver.model.pay;

import java.io.Serializable;

/**
 * 台账
 */

public class LedgerModel implements Serializable {

    /**
     * userAmount : 0
     * tranAmt : 8.0
     * incomeFlag : 1
     * tranType : 1
     * tranDesc : 订单支付
     * tranTime : 2017-08-04 16:32:22
     */

    public String userAmount;
    /**
     * Amounts are strings such as "8.0" and must be parsed before adding or comparing.
     */
    public String tranAmt;
    /**
     * incomeFlag 收支标识
     * 1：收入
     * 2：支出
     */
    public int incomeFlag;
    /**
     * tranType交易流水类型
     * 1  --  订单支付
     * 2  --  订单退款
     * 4 -- 充值
     * 51 - 普通提现
     * 61-提现手续费
     * 以下均为无效字段
     * 11  --  缴纳定金
     * 12  --  退还定金
     * 21 -- 保险理赔
     */
    public int tranType;
    public String tranDesc;
    /**
     * tranTime 流水时间
     * yyyy-MM-dd HH:mm:ss
     */
    public String tranTime;
}
