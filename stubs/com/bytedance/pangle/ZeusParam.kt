/*
 * Stand-in for the Pangle plugin framework's ZeusParam (com.bytedance.pangle; not served by any
 * registry): only what MainActivity reads, the app name of a built parameter set (none is set).
 */
package com.bytedance.pangle

class ZeusParam private constructor(val appName: String?) {
    class Builder {
        fun build() = ZeusParam(null)
    }
}
