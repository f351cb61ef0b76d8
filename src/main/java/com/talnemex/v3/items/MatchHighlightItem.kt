package com.talnemex.v3.items

import java.io.Serializable

data class MatchHighlightItem(val id: String) : Serializable
