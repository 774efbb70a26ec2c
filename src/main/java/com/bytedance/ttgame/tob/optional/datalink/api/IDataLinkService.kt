/*
 * Declares the reports a game makes: activation, account and role registration and login, ordinary
 * and special payments, custom events and cloud game header fields, each returning whether it was
 * accepted. Shorter overloads drop optional fields, and the tests expect null or dropped strings
 * to arrive as empty strings in the sent event. With debug off, a rejected report returns false
 * and sends a parameter error event; with debug on, it throws ParameterErrorException.
 */
package com.bytedance.ttgame.tob.optional.datalink.api

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo

import org.json.JSONObject

/**
 * The data link surface that the game reaches through ServiceManager.
 */
interface IDataLinkService {
    fun onGameActive(): Boolean

    fun onAccountRegister(gameUserId: String): Boolean

    fun onAccountRegister(gameUserId: String, registerMethod: String): Boolean

    fun onRoleRegister(gameUserId: String, gameRoleId: String): Boolean

    fun onAccountLogin(gameUserId: String, gameUserLastLoginTime: Long): Boolean

    fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long): Boolean

    fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long): Boolean

    /**
     * The tests expect a totalAmount of 0 to be rejected.
     */
    fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long): Boolean

    fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, productId: String?, productName: String?, productDesc: String?): Boolean

    fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, paymentChannel: String?, productId: String?, productName: String?, productDesc: String?): Boolean

    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?): Boolean

    /**
     * payRangeMin must not exceed payRangeMax. A range of 6 to 30 is sent as pay_range_min and
     * pay_range_max, while 30 to 6 is rejected.
     */
    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long): Boolean

    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, productId: String?, productName: String?, productDesc: String?): Boolean

    fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long, productId: String?, productName: String?, productDesc: String?): Boolean

    fun customEvent(eventName: String, params: JSONObject?): Boolean

    /**
     * A blank string counts as no params and sends an empty object. Text that does not parse as
     * JSON is rejected.
     */
    fun customEvent(eventName: String, jsonParams: String?): Boolean

    /**
     * Returns false and sends nothing when no field of cloudGameInfo is set.
     */
    fun updateCloudGameInfo(cloudGameInfo: CloudGameInfo): Boolean
}
