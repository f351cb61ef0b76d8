package com.talnemex.v3.items

/**
 * The social networks a user can sign in with.
 */
enum class SocialType {
    VK
}
