/*
 * Tests the LiveTV plug-in against a local HTTP server that answers every request with the JSON
 * held in `list`. Each test gets its own server, on a port the system picks, and a provider whose
 * single registered API has its mainUrl pointed at that port. The tests call the API in the same
 * order a player would: home page, then search, then load, then loadLinks. Because the handler
 * reads `list` on every request, a test can change the payload before calling the API, and stop
 * closes the server after each test.
 */
package com.PelleNex

import com.lagradost.cloudstream3.MainPageRequest
import com.lagradost.cloudstream3.utils.ExtractorLink
import com.lagradost.cloudstream3.utils.Qualities
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class LiveTVTest {
    /**
     * The "Empty" category has no samples, and Sport has no icon and no license URL. Only Canal
     * Uno carries headers. The two "canal" names differ in case so that search can be checked for
     * case-insensitive matching.
     */
    private var list = """[
        {"name": "News", "samples": [
            {"name": "Canal Uno", "url": "http://s/uno.m3u8", "type": "hls", "icono": "http://i/uno.png",
             "drm_license_uri": "http://127.0.0.1:9/lic-uno", "headers": {"Referer": "http://r/"}},
            {"name": "Sport", "url": "http://s/sport.mpd", "type": "dash", "icono": null, "drm_license_uri": null}]},
        {"name": "Empty"},
        {"name": "Film", "samples": [
            {"name": "canal dos", "url": "http://s/dos.m3u8", "type": "hls", "icono": "http://i/dos.png", "drm_license_uri": null}]}
    ]"""
    /**
     * Port 0 lets the system choose a free port, which is read back on the mainUrl line below. A
     * backlog of 0 means the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = list.toByteArray()
            // The length is the count of UTF-8 bytes, which would differ from the string's length
            // if the text held non-ASCII characters.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val provider = LiveTVProvider().apply { load() }
    /**
     * single() fails the test unless exactly one API was registered. The context "/" matches any
     * path, so the /list2.json suffix still reaches the handler.
     */
    private val api = provider.apis.single().apply { mainUrl = "http://127.0.0.1:${server.address.port}/list2.json" }

    @AfterTest
    fun stop() = server.stop(0)

    @Test
    fun registersCaelumTV() = assertEquals(listOf("CaelumTV"), provider.apis.map { it.name })

    @Test
    fun homePageHoldsEveryChannel() = runBlocking {
        val page = api.getMainPage(1, MainPageRequest())!!
        assertEquals("CaelumTV", page.name)
        assertEquals(listOf("Canal Uno", "Sport", "canal dos"), page.list.map { it.name })
        assertEquals(listOf("http://i/uno.png", null, "http://i/dos.png"), page.list.map { it.posterUrl })
        // The channel's url is expected to carry the channel as JSON, including its license URI
        // under the key drmLicenseUri.
        assertTrue("\"drmLicenseUri\":\"http://127.0.0.1:9/lic-uno\"" in page.list[0].url)
    }

    @Test
    fun searchIgnoresCaseAcrossCategories() = runBlocking {
        // "CANAL" must match "Canal Uno" and "canal dos" from two different categories, in list
        // order, and skip Sport.
        assertEquals(listOf("Canal Uno", "canal dos"), api.search("CANAL").map { it.name })
    }

    @Test
    fun loadGivesTitleAndPoster() = runBlocking {
        val response = api.load(api.search("dos").single().url)!!
        assertEquals("canal dos", response.name)
        assertEquals("http://i/dos.png", response.posterUrl)
    }

    @Test
    fun playGivesOneLink() = runBlocking {
        val links = mutableListOf<ExtractorLink>()
        // This follows the full chain: the search hit's url goes into load, and load's dataUrl
        // goes into loadLinks.
        assertTrue(api.loadLinks(api.load(api.search("uno").single().url)!!.dataUrl, false, {}) { links += it })
        val link = links.single()
        assertEquals("http://s/uno.m3u8", link.url)
        assertEquals(mapOf("Referer" to "http://r/"), link.headers)
        // The list gives no quality, and the test expects Qualities.Unknown for it.
        assertEquals(Qualities.Unknown.value, link.quality)
        assertEquals("http://127.0.0.1:9/lic-uno", link.licenseUrl)
    }

    @Test
    fun nullPayloads() = runBlocking {
        // The server now returns the JSON literal null in place of an array.
        list = "null"
        assertEquals(emptyList(), api.getMainPage(1, MainPageRequest())!!.list)
        // Here load gets the literal text "null" as its url and must throw with exactly this
        // message.
        assertEquals("Invalid payload", assertFailsWith<Exception> { api.load("null") }.message)
        val links = mutableListOf<ExtractorLink>()
        assertFalse(api.loadLinks("null", false, {}) { links += it })
        assertEquals(emptyList(), links)
    }
}
