/*
 * Gson type token describing an ArrayList of Store, used to deserialize stored lists.
 */
package com.nortavia.dashboard.utilites

import com.google.gson.reflect.TypeToken
import com.nortavia.dashboard.models.Store

class StoreListTypeToken internal constructor() : TypeToken<ArrayList<Store>>() {}
