/*
 * Persists the dashboard's session and settings in the default SharedPreferences of
 * MyApplication.instance, which are loaded lazily on first use. Model objects such as the user,
 * stores, country and setting are stored as Gson JSON strings, while flags, locale and tokens are
 * stored as plain values. Every storage call dereferences the preferences with !!, so the
 * application instance must exist before first use. Writes go through apply(), which updates
 * memory at once and commits to disk in the background. Only the password lives purely in memory.
 */
package com.nortavia.dashboard.utilites

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log

import com.google.gson.Gson
import com.nortavia.dashboard.app.MyApplication
import com.nortavia.dashboard.models.Setting
import com.nortavia.dashboard.models.Store
import com.nortavia.dashboard.models.User
import com.nortavia.dashboard.models.request.CountryResponse

object SharedPreferenceManager  {

    // Shared Preference keys
    private val USER = "user"
    private val STOCK = "stock"
    private val ISLOGIN = "ISLOGIN"
    private val REMEMBER_ME = "REMEMBER_ME"
    private val LOCALE = "locale"
    private val ACCESS_TOKEN = "ACCESS_TOKEN"
    private val PASSWORD = "password"
    private val EMAIL = "email"
    private val SELECTED_STORE = "selected_store"
    private val FCM_TOKEN = "fcm_token"
    private val SETTING = "SETTING"
    private val IS_FCM_TOKEN_REFRESH = "is_fcm_token_refresh"
    private val COUNTRY_OBJ = "country_obj"

    val gson = Gson()
    private var preferences: SharedPreferences? = null

    /**
     * Caches the SharedPreferences after the first lookup so every later accessor reuses the same
     * instance.
     */
    private val preference: SharedPreferences?
        get() {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance)
            }
            return preferences
        }

    private fun saveDataToPreferences(key: String, value: Boolean) {
        val editor = preference!!.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    private fun saveDataToPreferencesBoolean(key: String, value: Boolean) {
        val editor = preference!!.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getLocale(): String {
        // Falls back to the English language code, as a string, when no locale has been saved.
        return preference!!.getString(LOCALE, Enums.LanguageCode.ENGLISH.toString())!!
    }

    fun setLocale(value: String) {
        preference!!.edit().putString(LOCALE, value).apply()
    }

    private fun getDataFromPreferences(key: String, defValue: Boolean): Boolean {
        return preference!!.getBoolean(key, defValue)
    }

    fun getUser(): User? {
        // Returns null when no user is stored, because Gson maps a null input to null; a user
        // saved as null is written as the text null and also reads back as null.
        return gson.fromJson(preference!!.getString(USER, null), User::class.java)
    }

    fun setUser(data: User?) {
        // Serializes the whole user to JSON and replaces any previous value; passing null stores
        // the JSON literal null.
        preference!!.edit().putString(USER, gson.toJson(data)).apply()
    }

    fun getAccessToken(): String {
        // An empty string means no token has been saved.
        return preference!!.getString(ACCESS_TOKEN, "")!!
    }

    fun setAccessToken(value: String) {
        preference!!.edit().putString(ACCESS_TOKEN, value).apply()
    }

    /**
     * The password is kept in memory only, for the life of the process, and never written to the
     * preference file; setting it also removes any copy an earlier version stored there.
     */
    private var password = ""

    fun getPassword(): String {
        return password
    }

    fun setPassword(value: String?) {
        val preference = preference
        // A null argument is kept as an empty string, so getPassword never returns null.
        password = value ?: ""
        preference!!.edit().remove(PASSWORD).apply()
    }

    fun getEmail(): String {
        return preference!!.getString(EMAIL, "")!!
    }

    fun setEmail(value: String?) {
        preference!!.edit().putString(EMAIL, value).apply()
    }

    var isLogin: Boolean?
        get() {
            // Reads false until a login state has been written.
            return preference!!.getBoolean(ISLOGIN, false)
        }
        set(value) {
            preference!!.edit().putBoolean(ISLOGIN, value!!).apply()
        }

    fun setStockNotification(enabled: Boolean) {
        // The key is a literal rather than a constant, so the getter below must use exactly the
        // same text to read this flag back.
        saveDataToPreferences("STOCK_NOTIFICATION", enabled)
    }

    val stockNotification: Boolean
        get() = getDataFromPreferences("STOCK_NOTIFICATION", false)

    var rememberMe: Boolean
        get() {
            return preference!!.getBoolean(REMEMBER_ME, false);
        }
        set(value) {
            preference!!.edit().putBoolean(REMEMBER_ME, value).apply()
        }

    private val STORE_LIST = "STORE_LIST"
    private val STORE_SELECTED = "STORE_SELECTED"
    private val HOME_SCREEN_ITEM_LAYOUT = "HOME_SCREEN_ITEM_LAYOUT"
    private val IS_STORE_SELECTED = "IS_STORE_SELECTED"
    private val LOGIN = "LOGIN"
    private val THEME = "THEME"
    private val NEXT_SKU = "current_sku"

    fun getStoreList(): ArrayList<Store>? {
        var storeList: ArrayList<Store>? = null
        try {
            // A TypeToken subclass is needed because the list's element type is erased at runtime,
            // and without it Gson would not build Store objects. A missing key yields null.
            // Malformed JSON is logged and also returns null, because storeList is never assigned.
            storeList = Gson().fromJson(preference!!.getString(STORE_LIST, null), StoreListTypeToken().getType())

            return storeList
        } catch (e: Exception) {
            Log.e("Prefs", e.toString())
            return storeList
        }

    }

    fun setStoreList(value: ArrayList<Store>?) {
        val editor = preference!!.edit()
        editor.putString(STORE_LIST, Gson().toJson(value))
        editor.apply()
    }

    fun getSelectedStore(): Store? {
        // Like getUser, this returns null when nothing has been stored.
        return gson.fromJson(preference!!.getString(SELECTED_STORE, null), Store::class.java)
    }

    fun setSelectedStore(data: Store?) {
        preference!!.edit().putString(SELECTED_STORE, gson.toJson(data)).apply()
    }

    fun getFcmToken(): String? {
        // Unlike the other plain string getters here, this returns a nullable value, which
        // defaults to an empty string when unset.
        return preference!!.getString(FCM_TOKEN, "")
    }

    fun setFcmToken(value: String?) {
        preference!!.edit().putString(FCM_TOKEN, value).apply()
    }

    fun isFcmTokenRefresh(): Boolean {
        // Stays false until setFcmTokenRefresh(true) is called.
        return preference!!.getBoolean(IS_FCM_TOKEN_REFRESH, false)
    }

    fun setFcmTokenRefresh(value: Boolean) {
        preference!!.edit().putBoolean(IS_FCM_TOKEN_REFRESH, value).apply()
    }

    fun getSelectedCountry(): CountryResponse? {
        return gson.fromJson(preference!!.getString(COUNTRY_OBJ, null), CountryResponse::class.java)
    }

    fun setSelectedCountry(data: CountryResponse?) {
        preference!!.edit().putString(COUNTRY_OBJ, gson.toJson(data)).apply()
    }

    fun getStock(): String {
        return preference!!.getString(STOCK, "")!!
    }

    fun setStock(value: String?) {
        preference!!.edit().putString(STOCK, value).apply()
    }

    fun getSetting(): Setting? {
        return gson.fromJson(preference!!.getString(SETTING, null), Setting::class.java)
    }

    fun setSetting(data: Setting?) {
        preference!!.edit().putString(SETTING, gson.toJson(data)).apply()
    }

}
