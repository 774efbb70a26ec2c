// Stand-in for the host SDK: the exception that a report with bad parameters throws in debug mode.
package com.bytedance.ttgame.tob.common.host.api.exception

class ParameterErrorException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause)
