package com.tallanex.driver.model.route;

import java.io.Serializable;

/**
 * 首页返回
 */

public class FristPageModel implements Serializable {
    /**
     * jourExistFlag
     * 是否存在常用路线,0否，1是
     * applyFlag
     * 手机号是否绑定，-1否，1已绑定
     * lineApplyExist
     * 是否存在在线申请中的的路线，1是0否
     * lineApplyStatus
     * 1是待审核，2是审核通过
     */
    public int jourExistFlag;
    public int applyFlag;
    public int lineApplyExist;
    public int lineApplyStatus;
}
