package com.nortavia.dashboard.models

import java.io.Serializable

/**
 * A row of the country picker, built locally from the available locales.
 */
class Country : Serializable {
    var name: String? = null
    var isSelected: Boolean = false
}
