// Stand-in for the app's part: loads the plug-in, points its API at the list address given, runs each job and prints it.
package com.lagradost.cloudstream3

import com.PelleNex.LiveTVProvider
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) = runBlocking {
    val api = LiveTVProvider().apply { load() }.apis.single()
    api.mainUrl = args[0]
    println(api.getMainPage(1, MainPageRequest()))
    for (hit in api.search(args[1])) {
        val response = api.load(hit.url)!!
        println(response)
        api.loadLinks(response.dataUrl, false, {}) { println(it) }
    }
}
