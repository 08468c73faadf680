/*
 * Plugin entry point whose load hook registers a LiveTV instance as a main API.
 */
package com.PelleNex

import com.lagradost.cloudstream3.plugins.BasePlugin
import com.lagradost.cloudstream3.plugins.CloudstreamPlugin

@CloudstreamPlugin
class LiveTVProvider: BasePlugin() {

    override fun load() {
        registerMainAPI(LiveTV())
    }
}
