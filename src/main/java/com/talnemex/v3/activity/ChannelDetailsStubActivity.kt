package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.presenter.ChannelDetailsPresenter
import com.talnemex.v3.view.ChannelDetailsView
import com.talnemex.v3.view.ViewContext

/**
 * The short channel details screen (preview, name, logo, description, favourites), for the channel
 * of the "id" extra.
 */
class ChannelDetailsStubActivity : MvpBindingActivity<ChannelDetailsPresenter, ChannelDetails.View>() {
    override val layoutRes: Int
        get() = R.layout.activity_channel_details_stub

    override fun createMvpPresenter() = ChannelDetailsPresenter(argumentsSafe.getString("id", ""))

    override fun createBindableView(viewContext: ViewContext): ChannelDetails.View = ChannelDetailsView(viewContext)
}
