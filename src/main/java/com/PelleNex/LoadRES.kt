/*
 * Immutable holder of an id, a poster and a name, all non-null strings.
 */
package com.PelleNex

data class LoadRES(
    val id: String,
    val poster: String,
    val name: String
)
