/*
 * Callback contract for a two-button dialog's positive and negative choices.
 */
package com.nortavia.dashboard.interfaces

interface DialogClickListener {
    fun onPositiveButtonClicked()
    fun onNegativeButtonClicked()
}
