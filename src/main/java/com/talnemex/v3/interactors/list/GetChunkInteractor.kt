/*
 * Declares the interactor type that loads one chunk of items for given params.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ItemsChunk

interface GetChunkInteractor<TParams : Any, TItem : Any> : SingleInteractor<ItemsChunk<out TParams, out TItem>, TParams>
