package com.talnemex.v3.dto

/**
 * A product named inside another answer, e.g. a subscription in conflict with a plan.
 */
class NestedProductDto(val product: ItemWithNameDto)
