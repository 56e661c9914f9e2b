/* Stand-in for the pay module (com.norrolio.l2_pay), whose WeChat Pay and Alipay SDKs no registry serves: the two ways of paying. */
package com.norrolio.l2_pay;

public enum PayType {
    WECHAT, ALIPAY
}
