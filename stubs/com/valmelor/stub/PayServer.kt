/*
 * Stand-in for the pay server: a small HTTP server on 127.0.0.1 serving HttpService's paths with
 * real state: the signed-in user's platform coins and recharge card, orders with their own trade
 * numbers, real-name records. A WeChat H5 order's url points back here, and fetching it (as paying
 * in WeChat would) pays the order. Bad input answers code != 0 with a message.
 */
package com.valmelor.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valmelor.sdk.internal.http.BASE_URL_PROPERTY
import com.valmelor.sdk.plugin.pay.PAY_ALIPAY
import com.valmelor.sdk.plugin.pay.PAY_PLATFORM_COIN
import com.valmelor.sdk.plugin.pay.PAY_WECHAT
import com.valmelor.sdk.plugin.pay.PAY_WX_H5
import com.valmelor.sdk.plugin.util.RegexUtils
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicInteger

object PayServer {

    /** The signed-in user's balances, in yuan. */
    @Volatile var coins = 0f
    @Volatile var rechargeCard = 0f

    /** The pay codes the server names for WeChat and Alipay. */
    @Volatile var wxPayCode = PAY_WX_H5
    @Volatile var zfbPayCode = PAY_ALIPAY

    /** Real-name records: ID number to name. */
    val realnames = mutableMapOf<String, String>()

    private class ServerOrder(val tradeSn: String, val payCode: Int, val coins: Float, val card: Float) {
        var paid = false
    }

    private val orders = mutableMapOf<String, ServerOrder>()
    private val sequence = AtomicInteger()
    private val gson = Gson()
    private var server: HttpServer? = null
    private var port = 0
    lateinit var baseUrl: String
        private set

    /**
     * Starts the server, on the port it had before if it was stopped, and points the plug-in's
     * base URL setting at it.
     */
    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
                createContext("/") { exchange -> exchange.use { handle(it) } }
                start()
            }
            port = server!!.address.port
            baseUrl = "http://127.0.0.1:$port/"
        }
        System.setProperty(BASE_URL_PROPERTY, baseUrl)
        return baseUrl
    }

    /** Stops answering, as a server out of reach. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/wxh5/")) {
            val order = orders[path.removePrefix("/wxh5/")]
            if (order != null) pay(order)
            reply(exchange, if (order != null) 200 else 404, if (order != null) "支付成功" else "订单不存在")
            return
        }
        val params = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&")
            .filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val answer = when (path) {
            "/Personal/pre_pay" -> deductionInfo(params)
            "/Personal/pay_method_order_az" -> order(params, params["pay_code"]?.toIntOrNull())
            "/Personal/order_gov" -> order(params, 0)
            "/Personal/check_order_status" -> orders[params["trade_sn"]]
                ?.let { ok(mapOf("status" to if (it.paid) "succ" else "wait")) } ?: failure(1004, "订单不存在")
            "/Personal/realname_auth" -> realname(params["realname"].orEmpty(), params["id_card"].orEmpty())
            else -> null
        }
        reply(exchange, if (answer != null) 200 else 404, answer ?: "not found")
    }

    private fun deductionInfo(params: Map<String, String>): String {
        val price = (params["pay_price"]?.toIntOrNull() ?: 0) / 100f
        if (price <= 0) return failure(1001, "金额错误")
        val info = if (rechargeCard > 0) {
            mapOf("can_cancel_money" to minOf(rechargeCard, price), "spend_amount" to 0f, "can_use_sck" to 1)
        } else {
            val coinsSpent = minOf(coins, price)
            mapOf("can_cancel_money" to coinsSpent, "spend_amount" to coinsSpent, "can_use_sck" to 0)
        }
        return ok(info + mapOf("wx_pay_code" to wxPayCode, "zfb_pay_code" to zfbPayCode))
    }

    /** Places an order; what coins and the recharge card leave unpaid goes to [payCode]. */
    private fun order(params: Map<String, String>, payCode: Int?): String {
        val price = (params["pay_price"]?.toIntOrNull() ?: 0) / 100f
        if (params["order_id"].isNullOrEmpty() || price <= 0 || payCode == null) {
            return failure(1001, "订单参数错误")
        }
        val coinsSpent = params["deduction_amount"]?.toFloatOrNull() ?: 0f
        if (coinsSpent < 0 || coinsSpent > coins) return failure(1002, "平台币余额不足")
        val card = if (params["use_sck"] == "1") minOf(rechargeCard, price) else 0f
        val due = price - coinsSpent - card
        val tradeSn = "T%08d".format(sequence.incrementAndGet())
        val order = ServerOrder(tradeSn, if (due <= 0) PAY_PLATFORM_COIN else payCode, coinsSpent, card)
        orders[tradeSn] = order
        if (order.payCode == PAY_PLATFORM_COIN) pay(order)
        val url = when (order.payCode) {
            PAY_WX_H5 -> "${baseUrl}wxh5/$tradeSn"
            0 -> "${baseUrl}notify/$tradeSn"
            else -> "trade_sn=$tradeSn&total_amount=%.2f".format(due)
        }
        val method = when (order.payCode) {
            PAY_WECHAT, PAY_WX_H5 -> "wx"
            PAY_ALIPAY -> "alipay"
            PAY_PLATFORM_COIN -> "ptb"
            else -> "none"
        }
        return ok(mapOf("trade_sn" to tradeSn, "pay_method" to method, "url" to url, "pay_code" to order.payCode))
    }

    private fun pay(order: ServerOrder) {
        if (order.paid) return
        coins -= order.coins
        rechargeCard -= order.card
        order.paid = true
    }

    private fun realname(name: String, idCard: String): String = when {
        name.isEmpty() || !RegexUtils.isIDCard18(idCard) -> failure(1005, "身份信息无效")
        realnames[idCard.uppercase()].let { it != null && it != name } -> failure(1006, "该身份证已被他人认证")
        else -> {
            realnames[idCard.uppercase()] = name
            ok(emptyMap<String, Any>())
        }
    }

    private fun ok(data: Any) = gson.toJson(mapOf("code" to 0, "message" to "ok", "data" to data))

    private fun failure(code: Int, message: String) = gson.toJson(mapOf("code" to code, "message" to message))

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
