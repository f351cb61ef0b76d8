/*
 * Drives the player's bandwidth controls. It stores the latest bandwidth state from the presenter,
 * updates the progress indicator, and hides the toolbar button when there is at most one option.
 * The toolbar button opens a list of bandwidths, and taps on that list go to the presenter. During
 * buffering, a low-connection message takes the place of the list.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.utils.inflate
import com.talnemex.utils.setVisible
import com.talnemex.v3.contract.PlaybackBandwidth
import com.talnemex.widgets.BandwidthProgress
import com.talnemex.widgets.PlayerToolbarHolder

class PlaybackBandwidthView(
    private val toolbar: PlayerToolbarHolder,
    private val bandwithContainer: ViewGroup,
    private val bandwithList: RecyclerView,
    private val bandwithProgress: BandwidthProgress,
    private val audioModeContainer: ViewGroup,
    private val audioModeText: TextView
) : MvpView<PlaybackBandwidth.Presenter>(), PlaybackBandwidth.View {

    /**
     * Latest state from the presenter; until the first setBandwithState call, opening the
     * selection shows no list but still hides the low-connection message.
     */
    private var state: PlaybackBandwidth.BandwidthState? = null

    init {
        toolbar.bandwidthSelect.addOnClickListener { showBandwidthSelection() }
    }

    override fun showBufferingState(
        baudrate: Int,
        isAuto: Boolean
    ) {
        // When automatic mode is off, a suggestion to switch to it is appended after a space.
        var text: String = resources.getString(R.string.low_connection)
        if (!isAuto) {
            text += (" " + resources.getString(R.string.recommend_switch_to_auto))
        }

        // The selection list is hidden so that the message takes its place.
        bandwithContainer.setVisible(false)
        audioModeContainer.setVisible(true)
        audioModeText.text = text
    }

    override fun hideBufferingState() {
        audioModeContainer.setVisible(false)
    }

    override fun showBandwidthSelection() {
        state?.let {
            showBandwidthSelection(it.bandwidths, it.selected)
            bandwithContainer.setVisible(true)
        }
        audioModeContainer.setVisible(false)
    }

    override fun setBandwithState(state: PlaybackBandwidth.BandwidthState) {
        this.state = state
        updateCurrentBandwidth(state.bandwidths, state.current)
        toolbar.bandwidthSelect.setVisible(state.bandwidths.size > 1)
    }

    fun showBandwidthSelection(bandwidths: List<PlaybackBandwidth.BandwidthItem>, selected: PlaybackBandwidth.BandwidthItem?) {
        // A new adapter is built on each call, so the rows always reflect the bandwidths and
        // selection passed in.
        bandwithList.adapter = RecycleAdapterImpl(
            bandwidths,
            { parent -> parent.inflate(R.layout.player_bandwidth_item) },
            { view, item ->
                view.setOnClickListener {
                    presenter?.selectBandwidth(item)
                }
                // Highlights the row equal to the state's selected item; a null selection
                // highlights no row.
                view.isSelected = item == selected
                (view as TextView).text = item.name
            }
        )
    }

    fun updateCurrentBandwidth(bandwidths: List<PlaybackBandwidth.BandwidthItem>, current: PlaybackBandwidth.BandwidthItem?) {
        bandwithProgress.seItemsCount(bandwidths.size)
        // When current is null or not in the list, indexOfFirst yields -1, and that value is
        // passed on to selectItem.
        bandwidths.indexOfFirst { it == current }.also {
            bandwithProgress.selectItem(it)
        }
    }
}
