// Stand-in for the host SDK: its analytics service, as the plug-in calls it.
package com.bytedance.ttgame.tob.common.host.base.api.applog

import org.json.JSONObject

interface IAppLogService {
    fun setUserUniqueID(id: String)

    fun setHeaderInfo(headerInfo: Map<String, Any>)

    fun onEventRegister(method: String, isSuccess: Boolean)

    fun onEventLogin(method: String, isSuccess: Boolean)

    fun onEventV3(event: String, params: JSONObject, type: Int)

    fun flush()
}
