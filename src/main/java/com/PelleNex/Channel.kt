/*
 * Describes one stream; Jackson reads drmLicenseUri from the snake_case key, and headers default
 * to empty.
 */
package com.PelleNex

import com.fasterxml.jackson.annotation.JsonProperty

data class Channel(
    val name: String,
    val url: String,
    val type: String,
    val icono: String?,
    @JsonProperty("drm_license_uri")
    val drmLicenseUri: String?,
    val headers: Map<String, String> = emptyMap()
)
