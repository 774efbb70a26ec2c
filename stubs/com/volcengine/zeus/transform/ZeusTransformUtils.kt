// Stand-in for the plug-in framework's class-loader bridge. Here plug-in and host share one class
// loader, so each call hands back what it is given.
package com.volcengine.zeus.transform

object ZeusTransformUtils {
    fun preCheckCast(obj: Any?, type: Class<*>, plugin: String): Any? {
        if (obj != null && !type.isInstance(obj)) {
            throw ClassCastException("${obj.javaClass.name} is not a ${type.name} in $plugin")
        }
        return obj
    }

    fun wrapperContextForParams(obj: Any?, type: Class<*>, plugin: String): Any? = obj

    fun wrapperContext(obj: Any?, plugin: String): Any? = obj
}
