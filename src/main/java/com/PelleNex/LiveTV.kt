/*
 * Serves a live-TV catalogue from one JSON list downloaded from mainUrl. getMainPage and search
 * each download and parse that list again, flatten its categories into channels, and turn each
 * channel into a live entry. Each entry's url holds that channel's LoadData as JSON. load and
 * loadLinks parse that JSON back, so no state is kept between calls. loadLinks hands the player
 * one link carrying the stored headers and licence address.
 */
package com.PelleNex

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import com.lagradost.cloudstream3.HomePageResponse
import com.lagradost.cloudstream3.LoadResponse
import com.lagradost.cloudstream3.MainAPI
import com.lagradost.cloudstream3.MainPageRequest
import com.lagradost.cloudstream3.SearchResponse
import com.lagradost.cloudstream3.SubtitleFile
import com.lagradost.cloudstream3.TvType
import com.lagradost.cloudstream3.app
import com.lagradost.cloudstream3.mapper
import com.lagradost.cloudstream3.newHomePageResponse
import com.lagradost.cloudstream3.newLiveSearchResponse
import com.lagradost.cloudstream3.newLiveStreamLoadResponse
import com.lagradost.cloudstream3.utils.AppUtils.toJson
import com.lagradost.cloudstream3.utils.ExtractorLink
import com.lagradost.cloudstream3.utils.INFER_TYPE
import com.lagradost.cloudstream3.utils.Qualities
import com.lagradost.cloudstream3.utils.newExtractorLink

class LiveTV : MainAPI() {
    override var lang = "py"
    /**
     * Not a site root: this is the JSON list itself, fetched whole on every home-page and search
     * call.
     */
    override var mainUrl = "http://panel.example/edit/as1d9a819/list2.json"
    override var name = "CaelumTV"
    override val hasMainPage = true
    override val supportedTypes = setOf(TvType.Live)

    // JSON models
    data class Channel(
        val name: String,
        val url: String,
        val type: String,
        val icono: String?,
        @JsonProperty("drm_license_uri") val drmLicenseUri: String?,
        val headers: Map<String, String> = emptyMap()
    )
    /**
     * samples defaults to empty, so a category with no channels still parses and adds nothing when
     * flattened.
     */
    data class Category(val name: String, val samples: List<Channel> = emptyList())

    // Internal data structure for load and extraction
    data class LoadData(
        val url: String,
        val title: String,
        val poster: String,
        val type: String,
        val drmLicenseUri: String?,
        val headers: Map<String, String>
    )

    override suspend fun getMainPage(page: Int, request: MainPageRequest): HomePageResponse? {
        val json = app.get(mainUrl).text
        // A null result from readValue becomes an empty list, which gives a home page with no
        // items.
        val categories = mapper.readValue(json, object : TypeReference<List<com.PelleNex.Category>>() {}) ?: emptyList()
        // Category boundaries are dropped, so categories of 3 and 4 channels give one row of 7
        // items; every page number gets the same full list.
        val allChannels = categories.flatMap { it.samples }
        // poster falls back to an empty string because LoadData.poster cannot be null, while
        // posterUrl below keeps the raw nullable icon.
        val items = allChannels.map { ch ->
            val loadData = LoadData(
                url = ch.url,
                title = ch.name,
                poster = ch.icono ?: "",
                type = ch.type,
                drmLicenseUri = ch.drmLicenseUri,
                headers = ch.headers
            )
            newLiveSearchResponse(
                name = ch.name,
                url = loadData.toJson(), // Store serialized loadData as URL for load()
                type = TvType.Live
            ) {
                posterUrl = ch.icono
            }
        }
        // The single row is titled with the provider name.
        return newHomePageResponse(this.name, items)
    }

    override suspend fun search(query: String): List<SearchResponse> {
        val json = app.get(mainUrl).text
        val categories = mapper.readValue(json, object : TypeReference<List<com.PelleNex.Category>>() {}) ?: emptyList()
        // Matching is a case-insensitive substring of the channel name, so "news" matches "World
        // News HD"; an empty query matches every channel.
        return categories
            .flatMap { it.samples }
            .filter { it.name.contains(query, ignoreCase = true) }
            .map { ch ->
                val loadData = LoadData(
                    url = ch.url,
                    title = ch.name,
                    poster = ch.icono ?: "",
                    type = ch.type,
                    drmLicenseUri = ch.drmLicenseUri,
                    headers = ch.headers
                )
                newLiveSearchResponse(
                    name = ch.name,
                    url = loadData.toJson(),
                    type = TvType.Live
                ) {
                    posterUrl = ch.icono
                }
            }
    }

    override suspend fun load(url: String): LoadResponse {
        // url is the JSON written by getMainPage or search; the elvis throw covers a payload that
        // parses to null.
        val loadData = mapper.readValue(url, object : TypeReference<LoadData>() {}) ?: throw Exception("Invalid payload")
        // The same JSON is passed as dataUrl, so loadLinks receives it unchanged as data.
        return newLiveStreamLoadResponse(
            name = loadData.title,
            url = url,
            dataUrl = url
        ) {
            // This is empty when the channel had no icon.
            posterUrl = loadData.poster
        }
    }

    override suspend fun loadLinks(
        data: String,
        isCasting: Boolean,
        subtitleCallback: (SubtitleFile) -> Unit,
        callback: (ExtractorLink) -> Unit
    ): Boolean {
        // A null parse result returns false, so the player gets no link.
        val loadData = mapper.readValue(data, object : TypeReference<LoadData>() {}) ?: return false

        // Exactly one link is produced per channel, and its stream type is left to be inferred
        // from the url.
        callback(
            newExtractorLink(
                source = loadData.title,
                name = loadData.title,
                url = loadData.url,
                type = INFER_TYPE
            ) {
                quality = Qualities.Unknown.value
                headers = loadData.headers
                // The licence address from the list goes to the player for encrypted streams.
                licenseUrl = loadData.drmLicenseUri
            }
        )
        // true is returned once the link is handed over; whether the stream is reachable is not
        // checked.
        return true
    }
}
