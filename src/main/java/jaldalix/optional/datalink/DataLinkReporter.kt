/*
 * Reports game activation, account and role registration and login, payments and custom events as
 * JSON logs through the core data service, and mirrors some of them to the app-log service when
 * the game runs in the cloud. Each public report method runs its work inside runGuarded. There it
 * checks the input, builds a JSONObject of fixed keys followed by caller extras, sends it and
 * returns true. A failure is logged as an error event and returns false, or is rethrown in debug
 * mode. Every report that carries a gameUserId first sets it as the unique id on both services.
 * Several reports then queue a background flush.
 */
package jaldalix.optional.datalink

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo
import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfoUtils
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton whose lazily resolved services and debug flag are shared by every report call, so each
 * is looked up once, on first use rather than when the object is loaded.
 */
object DataLinkReporter {
    private const val TAG = "DataLinkReporter"
    private const val ACTIVE_EVENT = "osdk_active"
    private const val REGISTER_ACCOUNT_EVENT = "osdk_register_account"
    private const val REGISTER_ROLE_EVENT = "osdk_register_role"
    private const val LOGIN_ACCOUNT_EVENT = "osdk_login_account"
    private const val LOGIN_ROLE_EVENT = "osdk_login_role"
    private const val PAY_EVENT = "osdk_active_pay"
    private const val PAY_SPECIAL_EVENT = "osdk_active_pay_special"
    private const val PURCHASE_EVENT = "purchase"

    /**
     * Event sent by logError whenever a report method fails, carrying the method label, the
     * message and the stack trace.
     */
    private const val PARAM_ERROR_EVENT = "osdk_data_link_param_error"

    private const val GAME_USER_ID_KEY = "game_user_id"
    private const val GAME_ROLE_ID_KEY = "game_role_id"
    private const val GAME_USER_LAST_LOGIN_TIME_KEY = "game_user_last_login_time"
    private const val GAME_ROLE_LAST_LOGIN_TIME_KEY = "game_role_last_login_time"
    private const val ORDER_TYPE_KEY = "order_type"
    private const val GAME_ORDER_ID_KEY = "game_order_id"
    private const val TOTAL_AMOUNT_KEY = "total_amount"
    private const val PRODUCT_ID_KEY = "product_id"
    private const val PRODUCT_NAME_KEY = "product_name"
    private const val PRODUCT_DESC_KEY = "product_desc"
    private const val PAY_TYPE_KEY = "pay_type"
    private const val PAY_RANGE_MIN_KEY = "pay_range_min"
    private const val PAY_RANGE_MAX_KEY = "pay_range_max"

    /**
     * Holds the method label passed to runGuarded, such as onPay, so a failure can be traced back
     * to the report that raised it.
     */
    private const val ERROR_METHOD_KEY = "error_method"

    private const val ROLE_LOGIN_METHOD = "onRoleLogin"
    private const val PAY_METHOD = "onPay"
    private const val PAY_SPECIAL_METHOD = "onPaySpecial"
    private const val CUSTOM_EVENT_METHOD = "customEvent"

    private const val ERROR_MSG_KEY = "error_msg"
    private const val ERROR_STACK_KEY = "error_stack"

    private const val UNIQUE_ID_KEY = "unique_id"

    private const val CONTENT_TYPE_KEY = "content_type"
    private const val CONTENT_NAME_KEY = "content_name"
    private const val CONTENT_ID_KEY = "content_id"
    private const val CONTENT_NUM_KEY = "content_num"
    private const val PAYMENT_CHANNEL_KEY = "payment_channel"
    private const val CURRENCY_KEY = "currency"
    private const val IS_SUCCESS_KEY = "is_success"
    private const val CURRENCY_AMOUNT_KEY = "currency_amount"
    private const val CP_ORDER_ID_KEY = "cp_order_id"
    private const val ORDER_ID_KEY = "order_id"
    private const val OUT_ORDER_ID_KEY = "out_order_id"
    private const val ORDER_ID_ALT_KEY = "order_id"
    private const val OUT_ORDER_ID_ALT_KEY = "out_order_id"
    /**
     * Sent both as the order_type value of pay events and as the third argument of the cloud
     * purchase event.
     */
    private const val ORDER_TYPE_PAY = 1
    private const val CONTENT_TYPE_COINS = "coins"
    private const val CONTENT_NUM_NONE = -1
    private const val CURRENCY_CNY = "CNY"
    private const val SUCCESS_YES = "yes"


    /**
     * Resolved through the service registry and cast to the interface on first access; the default
     * lazy delegate makes that lookup happen once even when several threads report at the same
     * time.
     */
    private val coreDataService: ICoreDataService by lazy {
        ZeusTransformUtils.preCheckCast(ServiceManager.getService(ICoreDataService::class.java), ICoreDataService::class.java, "jaldalix.plugin.datalink") as ICoreDataService
    }

    private val appLogService: IAppLogService by lazy {
        ZeusTransformUtils.preCheckCast(ServiceManager.getService(IAppLogService::class.java), IAppLogService::class.java, "jaldalix.plugin.datalink") as IAppLogService
    }

    private val commonApi: GBCommonApi by lazy {
        ZeusTransformUtils.preCheckCast(ServiceManager.getService(GBCommonApi::class.java), GBCommonApi::class.java, "jaldalix.plugin.datalink") as GBCommonApi
    }

    // Debug when the SDK config says so or the host app is debuggable
    private val debugMode: Boolean by lazy {
        // The config flag is checked first, so the context and application flags are read only
        // when the config flag is off.
        if (coreDataService.config.debugMode) {
            true
        } else {
            // The bitwise and is evaluated before the comparison; for example flags holding
            // FLAG_DEBUGGABLE plus other bits give a non-zero result and so true, while a null
            // applicationInfo falls back to 0 and so false.
            val context = ZeusTransformUtils.wrapperContext(coreDataService.appContext, "jaldalix.plugin.datalink") as Context
            (context.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }
    }

    /**
     * Sends the activation event with only the caller's non-blank extras and then queues a flush.
     * When the game runs in the cloud and isAbandonCloudEvent is false, nothing is sent and true
     * is still returned.
     */
    fun reportGameActive(isAbandonCloudEvent: Boolean = false, params: Map<String, Any>? = null): Boolean {
        val params = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        ALogger.i(TAG, "call onGameActive")
        return runGuarded(GAME_ACTIVE_METHOD) {
            // Returning true here makes a skipped cloud event look like a successful report to the
            // caller.
            if (commonApi.isRunningCloud && !isAbandonCloudEvent) {
                logAbandonedEvent(GAME_ACTIVE_METHOD)
                return@runGuarded true
            }
            val eventParams = JSONObject()
            putNonBlankParams(eventParams, params)
            coreDataService.sendLog(ACTIVE_EVENT, eventParams)
            logSendEvent(ACTIVE_EVENT)
            scheduleFlush()
            true
        }
    }

    /**
     * Validates gameUserId, sets it as the unique id and sends the account register event. In a
     * cloud run with isAbandonCloudEvent true, it also reports registerMethod to the app-log
     * service. No flush is queued here.
     */
    fun reportAccountRegister(
        gameUserId: String,
        registerMethod: String,
        isAbandonCloudEvent: Boolean = false,
        params: Map<String, Any>? = null,
    ): Boolean {
        val params = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        ALogger.i(TAG, "call onAccountRegister, gameUserId = $gameUserId, registerMethod = $registerMethod")
        return runGuarded(ACCOUNT_REGISTER_METHOD) {
            // The check runs before the cloud test, so a blank gameUserId is reported as an error
            // even when the event would be skipped.
            ParamValidator.requireNotBlank(ACCOUNT_REGISTER_METHOD, "gameUserId", gameUserId)
            if (commonApi.isRunningCloud && !isAbandonCloudEvent) {
                logAbandonedEvent(ACCOUNT_REGISTER_METHOD)
                return@runGuarded true
            }
            applyUniqueId(gameUserId)
            val eventParams = JSONObject()
            eventParams.put(GAME_USER_ID_KEY, gameUserId)
            putNonBlankParams(eventParams, params)
            coreDataService.sendLog(REGISTER_ACCOUNT_EVENT, eventParams)
            logSendEvent(REGISTER_ACCOUNT_EVENT)
            // Reached in the cloud only when isAbandonCloudEvent is true, because the earlier
            // branch returns otherwise.
            if (commonApi.isRunningCloud) {
                appLogService.onEventRegister(registerMethod, true)
                logSendEvent("register")
            }
            true
        }
    }

    /**
     * Requires both ids to be non-blank and sends the role register event. It has no cloud test
     * and no flush, so it sends in every environment.
     */
    fun reportRoleRegister(
        gameUserId: String,
        gameRoleId: String,
        isAbandonCloudEvent: Boolean = false,
        params: Map<String, Any>? = null,
    ): Boolean {
        val params = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        ALogger.i(TAG, "call onRoleRegister, gameUserId = $gameUserId, gameRoleId = $gameRoleId")
        return runGuarded(ROLE_REGISTER_METHOD) {
            ParamValidator.requireNotBlank(ROLE_REGISTER_METHOD, "gameUserId", gameUserId)
            ParamValidator.requireNotBlank(ROLE_REGISTER_METHOD, "gameRoleId", gameRoleId)
            applyUniqueId(gameUserId)
            val eventParams = JSONObject()
            eventParams.put(GAME_USER_ID_KEY, gameUserId)
            eventParams.put(GAME_ROLE_ID_KEY, gameRoleId)
            putNonBlankParams(eventParams, params)
            coreDataService.sendLog(REGISTER_ROLE_EVENT, eventParams)
            logSendEvent(REGISTER_ROLE_EVENT)
            true
        }
    }

    /**
     * Login time must be at least 0, so 0 passes and -1 fails. After the account login event, a
     * cloud run also reports loginMethod to the app-log service. A flush is queued at the end.
     */
    fun reportAccountLogin(
        gameUserId: String,
        loginMethod: String,
        gameUserLastLoginTime: Long,
        isAbandonCloudEvent: Boolean = false,
        params: Map<String, Any>? = null,
    ): Boolean {
        val params = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        ALogger.i(TAG, "call onAccountLogin, gameUserId = $gameUserId, loginMethod = $loginMethod, gameUserLastLoginTime = $gameUserLastLoginTime")
        return runGuarded(ACCOUNT_LOGIN_METHOD) {
            ParamValidator.requireNotBlank(ACCOUNT_LOGIN_METHOD, "gameUserId", gameUserId)
            ParamValidator.requireAtLeast(ACCOUNT_LOGIN_METHOD, "gameUserLastLoginTime", gameUserLastLoginTime, 0L)
            if (commonApi.isRunningCloud && !isAbandonCloudEvent) {
                logAbandonedEvent(ACCOUNT_LOGIN_METHOD)
                return@runGuarded true
            }
            applyUniqueId(gameUserId)
            val eventParams = JSONObject()
            eventParams.put(GAME_USER_ID_KEY, gameUserId)
            eventParams.put(GAME_USER_LAST_LOGIN_TIME_KEY, gameUserLastLoginTime)
            putNonBlankParams(eventParams, params)
            coreDataService.sendLog(LOGIN_ACCOUNT_EVENT, eventParams)
            logSendEvent(LOGIN_ACCOUNT_EVENT)
            if (commonApi.isRunningCloud) {
                appLogService.onEventLogin(loginMethod, true)
                logSendEvent("log_in")
            }
            scheduleFlush()
            true
        }
    }

    /**
     * Like reportAccountLogin but for a role: both ids must be non-blank and the role login time
     * at least 0, and there is no cloud test or app-log mirror.
     */
    fun reportRoleLogin(
        gameUserId: String,
        gameRoleId: String,
        gameRoleLastLoginTime: Long,
        isAbandonCloudEvent: Boolean = false,
        params: Map<String, Any>? = null,
    ): Boolean {
        val params = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        ALogger.i(TAG, "call onRoleLogin, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameRoleLastLoginTime = $gameRoleLastLoginTime")
        return runGuarded(ROLE_LOGIN_METHOD) {
            ParamValidator.requireNotBlank(ROLE_LOGIN_METHOD, "gameUserId", gameUserId)
            ParamValidator.requireNotBlank(ROLE_LOGIN_METHOD, "gameRoleId", gameRoleId)
            ParamValidator.requireAtLeast(ROLE_LOGIN_METHOD, "gameRoleLastLoginTime", gameRoleLastLoginTime, 0L)
            applyUniqueId(gameUserId)
            val eventParams = JSONObject()
            eventParams.put(GAME_USER_ID_KEY, gameUserId)
            eventParams.put(GAME_ROLE_ID_KEY, gameRoleId)
            eventParams.put(GAME_ROLE_LAST_LOGIN_TIME_KEY, gameRoleLastLoginTime)
            putNonBlankParams(eventParams, params)
            coreDataService.sendLog(LOGIN_ROLE_EVENT, eventParams)
            logSendEvent(LOGIN_ROLE_EVENT)
            scheduleFlush()
            true
        }
    }

    /**
     * totalAmount must be at least 1, so an amount of 0 fails the check before anything is sent.
     * gameRoleId and the product fields are not checked and are sent as given.
     */
    fun reportPay(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        totalAmount: Long,
        paymentChannel: String,
        productId: String,
        productName: String,
        productDesc: String,
        isAbandonCloudEvent: Boolean = false,
        params: Map<String, Any>? = null,
    ): Boolean {
        val params = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        ALogger.i(TAG, "call onPay, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameOrderId = $gameOrderId, totalAmount = $totalAmount")
        return runGuarded(PAY_METHOD) {
            ParamValidator.requireNotBlank(PAY_METHOD, "gameUserId", gameUserId)
            ParamValidator.requireNotBlank(PAY_METHOD, "gameOrderId", gameOrderId)
            ParamValidator.requireAtLeast(PAY_METHOD, "totalAmount", totalAmount, 1L)
            if (commonApi.isRunningCloud && !isAbandonCloudEvent) {
                logAbandonedEvent(PAY_METHOD)
                return@runGuarded true
            }
            applyUniqueId(gameUserId)
            val eventParams = JSONObject()
            // The fixed keys are put before putNonBlankParams, so an extra with the same key, such
            // as total_amount, replaces the fixed value because JSONObject.put overwrites.
            eventParams.put(ORDER_TYPE_KEY, ORDER_TYPE_PAY)
            eventParams.put(GAME_USER_ID_KEY, gameUserId)
            eventParams.put(GAME_ROLE_ID_KEY, gameRoleId)
            eventParams.put(GAME_ORDER_ID_KEY, gameOrderId)
            eventParams.put(TOTAL_AMOUNT_KEY, totalAmount)
            eventParams.put(PRODUCT_ID_KEY, productId)
            eventParams.put(PRODUCT_NAME_KEY, productName)
            eventParams.put(PRODUCT_DESC_KEY, productDesc)
            putNonBlankParams(eventParams, params)
            coreDataService.sendLog(PAY_EVENT, eventParams)
            logSendEvent(PAY_EVENT)
            // In a cloud run the payment is also sent as a purchase event. The payment fields are
            // mapped onto it: the product name and id become the content, totalAmount becomes the
            // currency amount and gameOrderId becomes the cp order id.
            if (commonApi.isRunningCloud) {
                val purchaseParams = JSONObject()
                purchaseParams.put(CONTENT_TYPE_KEY, CONTENT_TYPE_COINS)
                purchaseParams.put(CONTENT_NAME_KEY, productName)
                purchaseParams.put(CONTENT_ID_KEY, productId)
                purchaseParams.put(CONTENT_NUM_KEY, CONTENT_NUM_NONE)
                purchaseParams.put(PAYMENT_CHANNEL_KEY, paymentChannel)
                purchaseParams.put(CURRENCY_KEY, CURRENCY_CNY)
                purchaseParams.put(IS_SUCCESS_KEY, SUCCESS_YES)
                purchaseParams.put(CURRENCY_AMOUNT_KEY, totalAmount)
                purchaseParams.put(CP_ORDER_ID_KEY, gameOrderId)
                // The order ids come only from the caller's extras; when params is null or lacks
                // the key, an empty string is sent.
                purchaseParams.put(ORDER_ID_KEY, params?.get(ORDER_ID_ALT_KEY) ?: "")
                purchaseParams.put(OUT_ORDER_ID_KEY, params?.get(OUT_ORDER_ID_ALT_KEY) ?: "")
                appLogService.onEventV3(PURCHASE_EVENT, purchaseParams, ORDER_TYPE_PAY)
                logSendEvent(PURCHASE_EVENT)
            }
            scheduleFlush()
            true
        }
    }

    /**
     * Both range bounds must be at least 0, and payRangeMax must be at least payRangeMin; for
     * example min 10 and max 5 fail the third range check. Unlike reportPay, there is no amount
     * field and no purchase mirror.
     */
    fun reportPaySpecial(
        gameUserId: String,
        gameRoleId: String,
        gameOrderId: String,
        payType: String,
        payRangeMin: Long,
        payRangeMax: Long,
        productId: String,
        productName: String,
        productDesc: String,
        isAbandonCloudEvent: Boolean = false,
        params: Map<String, Any>? = null,
    ): Boolean {
        val params = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        ALogger.i(TAG, "call onPaySpecial, gameUserId = $gameUserId, gameRoleId = $gameRoleId, gameOrderId = $gameOrderId")
        return runGuarded(PAY_SPECIAL_METHOD) {
            ParamValidator.requireNotBlank(PAY_SPECIAL_METHOD, "gameUserId", gameUserId)
            ParamValidator.requireAtLeast(PAY_SPECIAL_METHOD, "payRangeMin", payRangeMin, 0L)
            ParamValidator.requireAtLeast(PAY_SPECIAL_METHOD, "payRangeMax", payRangeMax, 0L)
            ParamValidator.requireAtLeast(PAY_SPECIAL_METHOD, "payRangeMax", payRangeMax, payRangeMin)
            if (commonApi.isRunningCloud && !isAbandonCloudEvent) {
                logAbandonedEvent(PAY_SPECIAL_METHOD)
                return@runGuarded true
            }
            applyUniqueId(gameUserId)
            val eventParams = JSONObject()
            eventParams.put(ORDER_TYPE_KEY, ORDER_TYPE_PAY)
            eventParams.put(GAME_USER_ID_KEY, gameUserId)
            eventParams.put(GAME_ROLE_ID_KEY, gameRoleId)
            eventParams.put(GAME_ORDER_ID_KEY, gameOrderId)
            eventParams.put(PAY_TYPE_KEY, payType)
            eventParams.put(PAY_RANGE_MIN_KEY, payRangeMin)
            eventParams.put(PAY_RANGE_MAX_KEY, payRangeMax)
            eventParams.put(PRODUCT_ID_KEY, productId)
            eventParams.put(PRODUCT_NAME_KEY, productName)
            eventParams.put(PRODUCT_DESC_KEY, productDesc)
            putNonBlankParams(eventParams, params)
            coreDataService.sendLog(PAY_SPECIAL_EVENT, eventParams)
            logSendEvent(PAY_SPECIAL_EVENT)
            scheduleFlush()
            true
        }
    }

    /**
     * Sends eventName with a copy of params. JSONObject(String) parses params.toString() into a
     * new object, so later changes by the caller do not reach the sent object.
     */
    fun reportCustomEvent(eventName: String, params: JSONObject, isAbandonCloudEvent: Boolean = false): Boolean {
        return runGuarded(CUSTOM_EVENT_METHOD) {
            ParamValidator.requireNotBlank(CUSTOM_EVENT_METHOD, "eventName", eventName)
            coreDataService.sendLog(false, eventName, JSONObject(params.toString()))
            true
        }
    }

    /**
     * A blank jsonParams is replaced by the text of an empty JSONObject, so the event is sent with
     * no fields rather than failing to parse.
     */
    fun reportCustomEventJson(eventName: String, jsonParams: String, isAbandonCloudEvent: Boolean = false): Boolean {
        return runGuarded(CUSTOM_EVENT_METHOD) {
            ParamValidator.requireNotBlank(CUSTOM_EVENT_METHOD, "eventName", eventName)
            val params = ParamValidator.toJsonObject(CUSTOM_EVENT_METHOD, "jsonParams", jsonParams.ifBlank { JSONObject().toString() })
            coreDataService.sendLog(false, eventName, params)
            true
        }
    }

    // Falls back to setHeaderInfo when setHeaderInfoAllTimes cannot be used
    fun updateCloudGameInfo(cloudGameInfo: CloudGameInfo): Boolean {
        // Only a non-empty result is sent; an empty map is logged as a warning and the method
        // returns false.
        val cgiParams = CloudGameInfoUtils.getCloudGameInfoParams(cloudGameInfo)
        if (!cgiParams.isEmpty()) {
            // is_cloud_game is added after the check for an empty map, so it never makes an
            // otherwise empty map count as non-empty.
            cgiParams["is_cloud_game"] = coreDataService.isCloudGameValue
            // runCatching catches any exception from the lookup or the call, and success means
            // that no exception was thrown; the log inside runs only when the call returned
            // normally.
            val setHeaderInfoSuccess = kotlin.runCatching {
                ServiceManager.getService(IAppLogInitService::class.java).setHeaderInfoAllTimes(cgiParams)
                ALogger.i(TAG, "[cg_3rd]updateCloudGameInfo by setHeaderInfoAllTimes: $cgiParams")
            }.exceptionOrNull() == null
            if (!setHeaderInfoSuccess) {
                ServiceManager.getService(IAppLogService::class.java).setHeaderInfo(cgiParams)
                ALogger.i(TAG, "[cg_3rd]updateCloudGameInfo by setHeaderInfo: $cgiParams")
            }
            // Returns true once either path has run, so the caller cannot tell which header call
            // was used.
            return true
        } else {
            ALogger.w(TAG, "[cg_3rd]updateCloudGameInfo, cgiParams is empty: $cgiParams")
        }
        return false
    }

    // Reports failures of a block; in debug builds they are rethrown as ParameterErrorException
    private fun runGuarded(method: String, block: () -> Boolean): Boolean {
        // The order of the handlers matters: ParameterErrorException is matched first and rethrown
        // unchanged, JSONException is wrapped with a fixed message, and anything else is wrapped
        // with its own message.
        try {
            return block()
        } catch (error: ParameterErrorException) {
            logError(method, error)
            if (isDebugMode()) throw error
        } catch (error: JSONException) {
            logError(method, error)
            if (isDebugMode()) throw ParameterErrorException("build params error!", error)
        } catch (error: Throwable) {
            logError(method, error)
            if (isDebugMode()) throw ParameterErrorException(error.message, error)
        }
        // Reached only when a handler caught an error outside debug mode, so release callers get
        // false instead of an exception.
        return false
    }

    /**
     * Logs the failure and sends it as an error event with an empty message when the error has
     * none.
     */
    private fun logError(method: String, error: Throwable) {
        ALogger.w(TAG, "on method $method error!!!", error)
        // Any failure while building or sending the error event is swallowed, so logging can never
        // throw out of a runGuarded handler.
        try {
            val eventParams = JSONObject()
            eventParams.put(ERROR_METHOD_KEY, method)
            eventParams.put(ERROR_MSG_KEY, error.message ?: "")
            eventParams.put(ERROR_STACK_KEY, Log.getStackTraceString(error))
            coreDataService.sendLog(PARAM_ERROR_EVENT, eventParams)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Sets the same id on the core data service, on the app-log service and in the app-log header
     * under unique_id. A failure in any of them is swallowed, and the calls after it are skipped.
     */
    private fun applyUniqueId(gameUserId: String) {
        try {
            coreDataService.setUserUniqueId(gameUserId)
            appLogService.setUserUniqueID(gameUserId)
            // hashMapOf builds a fresh header map on each call, so no earlier header map is
            // reused.
            appLogService.setHeaderInfo(hashMapOf<String, Any>(UNIQUE_ID_KEY to gameUserId))
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Copies the caller's extras into eventParams. A null or empty map adds nothing, and entries
     * with blank keys are dropped, so a key of only spaces is never sent.
     */
    private fun putNonBlankParams(eventParams: JSONObject, params: Map<String, Any>?) {
        val wrappedParams = ZeusTransformUtils.wrapperContextForParams(params, MutableMap::class.java, "jaldalix.plugin.datalink") as Map<String, Any>?
        if (wrappedParams.isNullOrEmpty()) return
        wrappedParams.forEach {
            if (it.key.isNotBlank()) {
                eventParams.put(it.key, it.value)
            }
        }
    }

    /**
     * Runs the flush on the disk IO executor so the reporting thread does not wait for it.
     */
    private fun scheduleFlush() {
        AppExecutors.getInstance().diskIO().execute(FlushTask)
    }

    private fun logAbandonedEvent(method: String) {
        ALogger.i(TAG, "abandon $method from outer in cloud game")
    }

    private fun logSendEvent(event: String) {
        ALogger.i(TAG, "send event $event")
    }

    /**
     * Reads the lazy flag, so the first call in runGuarded may be the one that resolves the config
     * and context.
     */
    private fun isDebugMode(): Boolean = debugMode

    /**
     * A single shared Runnable, so each scheduled flush reuses this object. A flush error is
     * swallowed on the executor thread.
     */
    private object FlushTask : Runnable {
        override fun run() {
            try {
                appLogService.flush()
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * These labels are passed to runGuarded and end up as the error_method value and in the log
     * text of abandoned events.
     */
    private const val GAME_ACTIVE_METHOD = "onGameActive"
    private const val ACCOUNT_REGISTER_METHOD = "onAccountRegister"
    private const val ROLE_REGISTER_METHOD = "onRoleRegister"
    private const val ACCOUNT_LOGIN_METHOD = "onAccountLogin"
    private const val ORDER_TYPE_DEFAULT = 1
}
