/*
 * Implements the public optional data-link service as a set of overloads that all forward to
 * DataLinkReporter and return its Boolean result unchanged. Shorter overloads fill the arguments
 * they lack with fixed values, empty strings for text fields and 0L for pay ranges, so each event
 * type reaches a single reporter method whichever overload the caller picks. Nullable inputs are
 * turned into empty strings with the elvis operator before the call, so no null goes from here to
 * the reporter. Unlike DataLinkInnerService, no extraInfo map and no true flag are passed, and the
 * class holds no state.
 */
package com.bytedance.ttgame.tob.optional.datalink.impl

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService

import jaldalix.optional.datalink.DataLinkReporter

import org.json.JSONObject

class DataLinkService : AbsOptionalService(), IDataLinkService {
    override fun onGameActive(): Boolean {
        return DataLinkReporter.reportGameActive()
    }

    override fun onAccountRegister(gameUserId: String): Boolean {
        // Sends an empty registerMethod, so this overload and the two-argument one end in the same
        // reporter call.
        return DataLinkReporter.reportAccountRegister(gameUserId, "")
    }

    override fun onAccountRegister(gameUserId: String, registerMethod: String): Boolean {
       return DataLinkReporter.reportAccountRegister(gameUserId, registerMethod)
    }

    override fun onRoleRegister(gameUserId: String, gameRoleId: String): Boolean {
        return DataLinkReporter.reportRoleRegister(gameUserId, gameRoleId)
    }

    override fun onAccountLogin(gameUserId: String, gameUserLastLoginTime: Long): Boolean {
        // Without a loginMethod the reporter gets "" in that position, with the last-login time
        // passed unchanged.
        return DataLinkReporter.reportAccountLogin(gameUserId, "", gameUserLastLoginTime)
    }

    override fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long): Boolean {
        return DataLinkReporter.reportAccountLogin(gameUserId, loginMethod, gameUserLastLoginTime)
    }

    override fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long): Boolean {
        return DataLinkReporter.reportRoleLogin(gameUserId, gameRoleId, gameRoleLastLoginTime)
    }

    override fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long): Boolean {
        // The four trailing text fields are all sent as ""; for example, onPay("u1", null, "o9",
        // 600) reports ("u1", "", "o9", 600, "", "", "", "").
        return DataLinkReporter.reportPay(gameUserId, gameRoleId ?: "", gameOrderId, totalAmount, "", "", "", "")
    }

    override fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, productId: String?, productName: String?, productDesc: String?): Boolean {
        // Product fields are forwarded, but paymentChannel, the fifth reportPay argument, is
        // always "" in this overload.
        return DataLinkReporter.reportPay(gameUserId, gameRoleId ?: "", gameOrderId, totalAmount, "", productId ?: "", productName ?: "", productDesc ?: "")
    }

    override fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, paymentChannel: String?, productId: String?, productName: String?, productDesc: String?): Boolean {
        return DataLinkReporter.reportPay(gameUserId, gameRoleId ?: "", gameOrderId, totalAmount, paymentChannel ?: "", productId ?: "", productName ?: "", productDesc ?: "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?): Boolean {
        // With neither payType nor range given, payType is "" and both bounds are 0L, so a report
        // from this overload carries a 0..0 range.
        return DataLinkReporter.reportPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId ?: "", "", 0L, 0L, "", "", "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long): Boolean {
        return DataLinkReporter.reportPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId ?: "", payType ?: "", payRangeMin, payRangeMax, "", "", "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, productId: String?, productName: String?, productDesc: String?): Boolean {
        // Product-only variant: payType stays "" and the range stays 0L..0L, while each product
        // field becomes "" only when it is null.
        return DataLinkReporter.reportPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId ?: "", "", 0L, 0L, productId ?: "", productName ?: "", productDesc ?: "")
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long, productId: String?, productName: String?, productDesc: String?): Boolean {
        return DataLinkReporter.reportPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId ?: "", payType ?: "", payRangeMin, payRangeMax, productId ?: "", productName ?: "", productDesc ?: "")
    }

    override fun customEvent(eventName: String, params: JSONObject?): Boolean {
        // A null params object is replaced by a new empty JSONObject rather than passed on as
        // null.
        return DataLinkReporter.reportCustomEvent(eventName, params ?: JSONObject())
    }

    override fun customEvent(eventName: String, jsonParams: String?): Boolean {
       // String parameters go to reportCustomEventJson instead; a null jsonParams becomes an empty
       // string, not an empty JSON object text.
       return DataLinkReporter.reportCustomEventJson(eventName, jsonParams ?: "")
    }

    override fun updateCloudGameInfo(cloudGameInfo: CloudGameInfo): Boolean {
        // Passes the CloudGameInfo object through untouched and returns whatever the reporter
        // returns.
        return DataLinkReporter.updateCloudGameInfo(cloudGameInfo)
    }
}
