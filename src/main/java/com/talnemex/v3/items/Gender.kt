package com.talnemex.v3.items

/**
 * A profile's gender, sent to the backend by its lower-case name.
 */
enum class Gender {
    FEMALE,
    MALE;

    val apiValue: String get() = name.toLowerCase()
}
