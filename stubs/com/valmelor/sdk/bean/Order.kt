/* Stand-in for the Valmelor SDK host's order, as SDK.order hands it back. */
package com.valmelor.sdk.bean

class Order(val id: String, val notifyUrl: String?)
