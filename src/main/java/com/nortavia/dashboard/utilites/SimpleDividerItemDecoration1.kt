package com.nortavia.dashboard.utilites

import android.content.Context

import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The theme's list divider between rows when vertical is true, else between columns.
 */
class SimpleDividerItemDecoration1(context: Context, vertical: Boolean) :
        DividerItemDecoration(context, if (vertical) VERTICAL else HORIZONTAL)
