/*
 * Implements the inner data-link service by forwarding each game lifecycle, payment and custom
 * event straight to DataLinkReporter and returning its Boolean result. Every method except
 * customEvent first passes extraInfo through ZeusTransformUtils.wrapperContextForParams with
 * DATA_LINK_CONTEXT, then casts the result back to a nullable string-keyed map before handing it
 * on. Each reporter call also gets a literal true flag, which the matching calls in
 * DataLinkService leave out. The class keeps no state of its own, so its methods may be called in
 * any order.
 */
package com.bytedance.ttgame.tob.optional.datalink.impl

import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.optional.datalink.api.inner.IDataLinkInnerService
import com.volcengine.zeus.transform.ZeusTransformUtils

import jaldalix.optional.datalink.DataLinkReporter

import org.json.JSONObject

class DataLinkInnerService : AbsLifecycleService(), IDataLinkInnerService {

    companion object{
        /**
         * Context name handed to every wrapperContextForParams call in this class; changing it
         * changes the context used for all seven forwarded extraInfo maps.
         */
        const val DATA_LINK_CONTEXT = "jaldalix.plugin.datalink"
    }

    override fun onGameActive(extraInfo: Map<String, Any>?): Boolean {
        // The cast targets a nullable map type, so a null result from the wrapper reaches the
        // reporter as null instead of failing the cast.
        return DataLinkReporter.reportGameActive(true, ZeusTransformUtils.wrapperContextForParams(extraInfo, Map::class.java, DATA_LINK_CONTEXT) as Map<String, Any>?)
    }

    override fun onAccountRegister(gameUserId: String, registerMethod: String, extraInfo: Map<String, Any>?): Boolean {
       return DataLinkReporter.reportAccountRegister(gameUserId, registerMethod, true, ZeusTransformUtils.wrapperContextForParams(extraInfo, Map::class.java, DATA_LINK_CONTEXT) as Map<String, Any>?)
    }

    override fun onRoleRegister(gameUserId: String, gameRoleId: String, extraInfo: Map<String, Any>?): Boolean {
        return DataLinkReporter.reportRoleRegister(gameUserId, gameRoleId, true,  ZeusTransformUtils.wrapperContextForParams(extraInfo, Map::class.java, DATA_LINK_CONTEXT) as Map<String, Any>?)
    }

    override fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long, extraInfo: Map<String, Any>?): Boolean {
        return DataLinkReporter.reportAccountLogin(gameUserId, loginMethod, gameUserLastLoginTime, true, ZeusTransformUtils.wrapperContextForParams(extraInfo, Map::class.java, DATA_LINK_CONTEXT) as Map<String, Any>?)
    }

    override fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long, extraInfo: Map<String, Any>?): Boolean {
        return DataLinkReporter.reportRoleLogin(gameUserId, gameRoleId, gameRoleLastLoginTime, true, ZeusTransformUtils.wrapperContextForParams(extraInfo, Map::class.java, DATA_LINK_CONTEXT) as Map<String, Any>?)
    }

    override fun onPay(gameUserId: String, gameRoleId: String?, gameOrderId: String, totalAmount: Long, paymentChannel: String?, productId: String?, productName: String?, productDesc: String?, extraInfo: Map<String, Any>?): Boolean {
        // Nullable text arguments become empty strings before reporting; for example, gameRoleId =
        // null and paymentChannel = null reach reportPay as "", while gameOrderId and totalAmount
        // pass through unchanged.
        return DataLinkReporter.reportPay(gameUserId, gameRoleId ?: "", gameOrderId, totalAmount, paymentChannel ?: "", productId ?: "", productName ?: "", productDesc ?: "", true, ZeusTransformUtils.wrapperContextForParams(extraInfo, Map::class.java, DATA_LINK_CONTEXT) as Map<String, Any>?)
    }

    override fun onPaySpecial(gameUserId: String, gameRoleId: String?, gameOrderId: String?, payType: String?, payRangeMin: Long, payRangeMax: Long, productId: String?, productName: String?, productDesc: String?, extraInfo: Map<String, Any>?): Boolean {
        // Here gameOrderId and payType are nullable too and fall back to "", while payRangeMin and
        // payRangeMax are passed exactly as given, with no ordering check between them.
        return DataLinkReporter.reportPaySpecial(gameUserId, gameRoleId ?: "", gameOrderId ?: "", payType ?: "", payRangeMin, payRangeMax, productId ?: "", productName ?: "", productDesc ?: "", true, ZeusTransformUtils.wrapperContextForParams(extraInfo, Map::class.java, DATA_LINK_CONTEXT) as Map<String, Any>?)
    }

    override fun customEvent(eventName: String, params: JSONObject): Boolean {
        // No extraInfo exists for custom events, so nothing is wrapped; the non-null params object
        // goes to reportCustomEvent as is, with the same true flag.
        return DataLinkReporter.reportCustomEvent(eventName, params, true)
    }
}
