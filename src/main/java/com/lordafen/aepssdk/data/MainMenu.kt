package com.lordafen.aepssdk.data

/**
 * A menu cell: its label and the name of its drawable, resolved by name when bound.
 */
data class MainMenu(val name: String, val drawable: String)
