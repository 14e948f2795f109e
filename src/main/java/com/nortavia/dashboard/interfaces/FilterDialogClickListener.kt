package com.nortavia.dashboard.interfaces

import java.util.Date

/**
 * Callback for a filter dialog; the dates may be null.
 */
interface FilterDialogClickListener {
    fun onOptionSelected(clickType: String, startDate: Date?, endDate: Date?)
}
