/*
 * Payment methods whose value string is sent as pay_type when purchasing.
 */
package com.ou.wordtree.managers.dcs.order

enum class PayType(val value: String) {
    Wechat("wechat"),
    Alipay("alipay");

    companion object
}
