/*
 * The three states a screen can be in: loading, showing content, or failed.
 */
package com.talnemex.v3.items

enum class ScreenStatus {
    LOADING,
    CONTENT,
    ERROR
}
