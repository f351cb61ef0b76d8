/*
 * Channel details page: the presenter gets the "id" argument, and the bindable view is built from
 * the view context passed in.
 */
package com.talnemex.v3.fragment

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.presenter.ChannelDetailsPresenter
import com.talnemex.v3.view.ChannelDetailsView
import com.talnemex.v3.view.ViewContext

/**
 * The channel details page, for the channel of the "id" argument.
 */
class ChannelDetailsFragment : PageMvpBindingFragment<ChannelDetailsPresenter, ChannelDetails.View>() {
    override fun getLayoutRes() = R.layout.fragment_channel_details

    /**
     * A missing bundle or id becomes an empty string rather than a crash.
     */
    override fun createMvpPresenter() = ChannelDetailsPresenter(arguments?.getString("id").orEmpty())

    override fun createBindableView(viewContext: ViewContext): ChannelDetails.View = ChannelDetailsView(viewContext)
}
