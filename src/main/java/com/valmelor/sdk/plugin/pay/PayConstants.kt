package com.valmelor.sdk.plugin.pay

/** Web支付发起支付通知 */
const val NATIVE_PAY = 4103

/** Web支付发起显示Toast通知 */
const val NATIVE_TOAST = 4105

/** Web支付结果通知 */
const val NATIVE_PAY_RESULT = 4106

/** 微信支付 */
const val PAY_WECHAT = 53

/** 微信小程序支付 */
const val PAY_WX_MINI = 58

/** 微信H5支付 */
const val PAY_WX_H5 = 59

/**
 * 支付宝
 */
const val PAY_ALIPAY = 11

/**
 * 银行卡
 */
const val PAY_BANKS = 54

/**
 * 平台币
 */
const val PAY_PLATFORM_COIN = 44

/**
 * QQ payment channel code, in the same numbering as the other PAY_ values.
 */
const val PAY_QQ = 14

/** 微信H5支付完成后的重定向地址。 */
const val WX_H5_PAY_CALLBACK = "https://pay.example"
