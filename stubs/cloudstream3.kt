// Stand-in for the media-player app's plug-in API (the host program, not rebuilt): only what LiveTV calls.
package com.lagradost.cloudstream3

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.lagradost.cloudstream3.utils.ExtractorLink
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

val mapper: ObjectMapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

class Response(val text: String)

object app {
    // Redirects are never followed here, because java.net.http.HttpClient defaults to never
    // following them, unlike the app's OkHttp-based client, which follows them by default.
    private val client = HttpClient.newHttpClient()

    fun get(url: String) = Response(
        client.send(HttpRequest.newBuilder(URI(url)).build(), HttpResponse.BodyHandlers.ofString()).body()
    )
}

enum class TvType { Live }

class MainPageRequest

class SubtitleFile

data class SearchResponse(val name: String, val url: String, val type: TvType, var posterUrl: String? = null)

data class HomePageResponse(val name: String, val list: List<SearchResponse>)

data class LoadResponse(val name: String, val url: String, val dataUrl: String, var posterUrl: String? = null)

fun newLiveSearchResponse(name: String, url: String, type: TvType, init: SearchResponse.() -> Unit) =
    SearchResponse(name, url, type).apply(init)

fun newHomePageResponse(name: String, list: List<SearchResponse>) = HomePageResponse(name, list)

fun newLiveStreamLoadResponse(name: String, url: String, dataUrl: String, init: LoadResponse.() -> Unit) =
    LoadResponse(name, url, dataUrl).apply(init)

abstract class MainAPI {
    open var name = ""
    open var mainUrl = ""
    open var lang = ""
    open val hasMainPage = false
    open val supportedTypes = emptySet<TvType>()

    open suspend fun getMainPage(page: Int, request: MainPageRequest): HomePageResponse? = null
    open suspend fun search(query: String): List<SearchResponse> = emptyList()
    open suspend fun load(url: String): LoadResponse? = null
    open suspend fun loadLinks(
        data: String,
        isCasting: Boolean,
        subtitleCallback: (SubtitleFile) -> Unit,
        callback: (ExtractorLink) -> Unit
    ) = false
}
