/*
 * Named group of channels, with an empty list when none are given.
 */
package com.PelleNex

data class Category(
    val name: String,
    val samples: List<Channel> = emptyList(),
)
