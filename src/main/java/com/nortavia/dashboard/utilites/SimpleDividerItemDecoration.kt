package com.nortavia.dashboard.utilites

import android.content.Context

import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The theme's list divider between the rows of a vertical list.
 */
class SimpleDividerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
