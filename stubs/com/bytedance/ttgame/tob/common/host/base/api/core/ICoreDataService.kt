// Stand-in for the host SDK: its core data service, as the plug-in calls it.
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.content.Context
import org.json.JSONObject

class SdkConfig(val debugMode: Boolean)

interface ICoreDataService {
    val config: SdkConfig
    val appContext: Context
    val isCloudGameValue: Boolean

    fun sendLog(event: String, params: JSONObject)

    fun sendLog(isSdkEvent: Boolean, event: String, params: JSONObject)

    fun setUserUniqueId(id: String)
}
