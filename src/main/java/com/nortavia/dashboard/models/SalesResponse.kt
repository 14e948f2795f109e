/*
 * Holds one sales summary decoded by Gson: totals and their percentages as nullable doubles that
 * keep 0.0 when a key is absent, plus lists of sales, categories, employees, details and items
 * that stay null until the JSON supplies them. Because it is Serializable, Java serialization also
 * needs each list element type to be serializable.
 */
package com.nortavia.dashboard.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class SalesResponse : Serializable {

    @SerializedName("sale")
    var sale: java.util.ArrayList<Sale>? = null
    @SerializedName("total_receipts")
    var totalReceipts: Double? = .0
    @SerializedName("average_sale")
    var averageSale: Double? = .0
    @SerializedName("net_sale")
    var netSale: Double? = .0
    @SerializedName("total_receipts_percentage")
    var totalReceiptsPercentage: Double? = .0
    @SerializedName("average_sale_percentage")
    var averageSalePercentage: Double? = .0
    @SerializedName("net_sale_percentage")
    var netSalePercentage: Double? = .0
    @SerializedName("categories")
    var categories: java.util.ArrayList<Category>? = null
    @SerializedName("employees")
    var employees: java.util.ArrayList<Employee>? = null
    /**
     * The JSON key "details" is bound to detailsList, so renaming the property leaves the key that
     * Gson reads unchanged.
     */
    @SerializedName("details")
    var detailsList: java.util.ArrayList<Details>? = null
    @SerializedName("items")
    var items: java.util.ArrayList<Items>? = null

}
