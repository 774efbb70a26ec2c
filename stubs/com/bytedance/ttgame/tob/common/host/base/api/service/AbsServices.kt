// Stand-in for the host SDK: the base classes of the services that a plug-in hands to the host.
package com.bytedance.ttgame.tob.common.host.base.api.service

abstract class AbsOptionalService

abstract class AbsLifecycleService
