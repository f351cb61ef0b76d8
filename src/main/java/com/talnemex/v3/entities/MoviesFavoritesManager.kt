/*
 * Favourite movie ids kept on the backend, in one app-wide instance.
 */
package com.talnemex.v3.entities

import com.talnemex.v3.items.ContentType

object MoviesFavoritesManager : ApiFavoritesManager(ContentType.MOVIES)
