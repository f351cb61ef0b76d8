package com.talnemex.v3.view

import android.view.View
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMovieItem

/**
 * The content related to what plays, shown over the player; a chosen item plays next.
 */
class RelatedContentView(
    private val container: View,
    private val controller: PlayerView.Controller,
    private val onItemClick: (ShortMovieItem) -> Unit,
    private val onEventClick: (ProgramEventItem) -> Unit,
    private val onEpisodeClick: (ShortEpisodeItem) -> Unit
)
