package com.PelleNex

data class CaelumResponse(
    val channels: List<Channel> = emptyList()
)
