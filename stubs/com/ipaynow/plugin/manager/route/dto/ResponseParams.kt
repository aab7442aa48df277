/* Billing stand-in for Ipaynow's SDK: the answer to a payment. */
package com.ipaynow.plugin.manager.route.dto

class ResponseParams(val respCode: String, val respMsg: String)
