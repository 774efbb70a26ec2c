// Stand-in for the host SDK: the cloud game's header fields, and the map that the host builds of them.
package com.bytedance.ttgame.tob.common.host.api.config

class CloudGameInfo(
    var cloudGameId: String? = null,
    var cloudDeviceId: String? = null,
    var cloudUserId: String? = null,
)

object CloudGameInfoUtils {
    /** A new mutable map of the fields that are set; empty when none is. */
    fun getCloudGameInfoParams(info: CloudGameInfo): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        info.cloudGameId?.let { params["cloud_game_id"] = it }
        info.cloudDeviceId?.let { params["cloud_device_id"] = it }
        info.cloudUserId?.let { params["cloud_user_id"] = it }
        return params
    }
}
