/*
 * An id with an optional name, used for nested references such as a product or channel.
 */
package com.talnemex.v3.dto

class ItemWithNameDto(val id: String, val name: String?)
