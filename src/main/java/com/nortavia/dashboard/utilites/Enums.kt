/*
 * Groups fixed option sets as nested enums; only LanguageCode carries data, a language code string
 * that its toString returns instead of the constant name.
 */
package com.nortavia.dashboard.utilites

object Enums {
    enum class appType {
        DASHBOARD
    }

    enum class deviceType {
        PHONE, TABLET
    }

    enum class ItemShape {
        RECTANGLE, CIRCLE, STAR, POLYGON
    }

    enum class RepresentationType {
        COLOR, IMAGE
    }

    enum class LanguageCode constructor(private val lang: String) {
        ENGLISH("en"), IN("in");

        /**
         * So ENGLISH prints as "en" and IN as "in".
         */
        override fun toString(): String {
            return lang
        }
    }

    enum class Sort {
        DEFAULT, ALPHABETIC, HIGHEST_NET_SALES, LOWEST_NET_SALES, HIGHEST_QUANTITY, LOWEST_QUANTITY
    }

    enum class SalesFilterType {
        Today, Week, Month, Year, Custom
    }

    enum class ItemListType {
        ALL_ITEM, LOW_STOCK, OUT_OF_STOCK
    }

}
