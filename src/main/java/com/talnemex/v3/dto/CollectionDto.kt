/*
 * A collection as the backend lists it: id and optional name.
 */
package com.talnemex.v3.dto

class CollectionDto(val id: String, val name: String?)
