package com.talnemex.data.subscriptions

/**
 * The backend's check of a store purchase: "pending" until the store confirms it "valid".
 */
class InAppValidationData(val id: String, val status: String?)
