/*
 * View contract with no members; ChannelDetails holds it as optional.
 */
package com.talnemex.v3.contract

object WatchAvailability {
    interface View
}
