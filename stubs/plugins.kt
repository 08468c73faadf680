// Stand-in for the media-player app's plug-in loader (the host program, not rebuilt): only what LiveTVProvider calls.
package com.lagradost.cloudstream3.plugins

import com.lagradost.cloudstream3.MainAPI

annotation class CloudstreamPlugin

abstract class BasePlugin {
    val apis = mutableListOf<MainAPI>()

    open fun load() {}

    fun registerMainAPI(api: MainAPI) {
        apis += api
    }
}
