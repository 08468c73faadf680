// Stand-in for the media-player app's link helpers (the host program, not rebuilt): only what LiveTV calls.
package com.lagradost.cloudstream3.utils

import com.lagradost.cloudstream3.mapper

object AppUtils {
    fun Any.toJson(): String = mapper.writeValueAsString(this)
}

// No type: the player works it out from the stream.
val INFER_TYPE: String? = null

enum class Qualities(val value: Int) { Unknown(0) }

data class ExtractorLink(
    val source: String,
    val name: String,
    val url: String,
    val type: String?,
    var quality: Int? = null,
    var headers: Map<String, String> = emptyMap(),
    var licenseUrl: String? = null
)

fun newExtractorLink(source: String, name: String, url: String, type: String?, init: ExtractorLink.() -> Unit) =
    ExtractorLink(source, name, url, type).apply(init)
