package com.talnemex.mvp.interactors

/**
 * The params of an interactor that takes none.
 */
class NoParams
