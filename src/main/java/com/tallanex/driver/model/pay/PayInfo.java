package com.tallanex.driver.model.pay;

import java.io.Serializable;

/**
 * 缴费模型
 */
public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 0位置上传缴费类型
     * 1车辆位置
     * 2.空调
     * 3.厢式货车
     * 4.小车
     * 5.其他
     */
    public Integer type;
    /**
     * 集团成员上车费用（单位为分）
     */
    public Integer cost;
}
