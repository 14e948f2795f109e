/*
 * Declares the app's REST endpoints as a Retrofit interface and builds a client for them. Each
 * endpoint returns an RxJava2 Observable of Result, so HTTP error codes and network failures
 * arrive as emitted items rather than as onError. Factory.create wires Gson conversion, the Rx
 * call adapter and an OkHttp client whose interceptors log traffic and attach common headers. The
 * stored access token is read from SharedPreferenceManager on every request, so login and logout
 * take effect without rebuilding the client.
 */
package com.nortavia.dashboard.webservices

import com.nortavia.dashboard.BuildConfig
import com.nortavia.dashboard.models.BaseResponse
import com.nortavia.dashboard.models.DeviceTokenRequest
import com.nortavia.dashboard.models.ForceUpgrade
import com.nortavia.dashboard.models.ForgotPassword
import com.nortavia.dashboard.models.ItemDetailResponse
import com.nortavia.dashboard.models.LoginResponse
import com.nortavia.dashboard.models.SaleItemResponse
import com.nortavia.dashboard.models.SalesResponse
import com.nortavia.dashboard.models.SettingResponse
import com.nortavia.dashboard.models.StoreResponse
import com.nortavia.dashboard.models.UserResponse
import com.nortavia.dashboard.models.request.CountryResponse
import com.nortavia.dashboard.models.request.Login
import com.nortavia.dashboard.models.request.StockAlert
import com.nortavia.dashboard.utilites.SharedPreferenceManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiServices {
    @POST("oauth/token")
    fun getAccessToken(@Body user: Login): Observable<Result<LoginResponse>>

    @POST("forgot_password")
    fun forgotPassword(@Body request: ForgotPassword): Observable<Result<BaseResponse>>

    @GET("get_country")
    fun getCountry(): Observable<Result<CountryResponse>>

    /**
     * A leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL; paths without one, such as oauth/token, are appended to the base
     * URL's path.
     */
    @POST("/app_upgrade")
    fun forceUpgrade(@Body request: ForceUpgrade): Observable<Result<ForceUpgrade>>

    @GET("/me")
    fun getUser(): Observable<Result<UserResponse>>

    @GET("store/list")
    fun getStoresList(): Observable<Result<StoreResponse>>

    @POST("/register_device_token")
    fun registerDeviceToken(@Body request: DeviceTokenRequest): Observable<Result<DeviceTokenRequest>>

    @POST("/unregister_device_token")
    fun unregisterDeviceToken(@Body request: DeviceTokenRequest): Observable<Result<DeviceTokenRequest>>

    @POST("/loggedUser/save")
    fun loggedUserSave(@Body request: DeviceTokenRequest): Observable<Result<DeviceTokenRequest>>

    /**
     * storeId fills the path segment and stock becomes a query parameter, so storeId 7 with stock
     * low requests sale/dashboard/items/7?stock=low.
     */
    @GET("sale/dashboard/items/{storeId}")
    fun getItemList(@Path("storeId") storeId: String, @Query("stock") stock: String): Observable<Result<SaleItemResponse>>

    @GET("sale/dashboard/item_detail/{id}")
    fun getItemDetail(@Path("id") id: String): Observable<Result<ItemDetailResponse>>

    /**
     * Query parameters are appended in declaration order: to_date, from_date, then type.
     */
    @GET("sale/dashboard/sales/{storeId}")
    fun getSalesList(
            @Path("storeId") storeId: String,
            @Query("to_date") to_date: String,
            @Query("from_date") from_date: String,
            @Query("type") type: String
    ): Observable<Result<SalesResponse>>

    /**
     * The query key comes from Params.STORE_ID, so this sends setting?store_id= followed by the
     * given id.
     */
    @GET("setting")
    fun getSetting(@Query(Params.STORE_ID) storeId: String): Observable<Result<SettingResponse>>

    @PUT("sale/dashboard/stock/{storeId}")
    fun getStockAlert(@Path("storeId") storeId: String, @Body stock: StockAlert): Observable<Result<BaseResponse>>

    object Params {
        const val STORE_ID: String = "store_id"
    }

    companion object Factory {
        fun create(): ApiServices {
            // Each call builds a fresh Retrofit instance and OkHttp client. The base URL comes
            // from the api.base.url system property when set, else the default; Retrofit rejects a
            // base URL that does not end in a slash.
            val retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(initHttpClient())
                    .baseUrl(System.getProperty("api.base.url", "https://apps.example/"))
                    .build()
            return retrofit.create(ApiServices::class.java)
        }

        private fun initHttpClient(): OkHttpClient {
            val interceptor = HttpLoggingInterceptor()
            // Bodies carry the password and the access token, so they are logged in debug builds only.
            interceptor.level = if (BuildConfig.isInDebugMode) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

            // Application interceptors run in the order they are added, so both loggers see the
            // request before headerInterceptor adds its headers.
            val builder = OkHttpClient.Builder()
            builder.addInterceptor(interceptor)

            // This logger runs at HEADERS level in every build, whatever the debug check above
            // chose.
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
            builder.addInterceptor(loggingInterceptor)

            // Adds the common headers, plus the bearer token once the user is logged in
            val headerInterceptor = Interceptor { chain ->
                val original = chain.request()
                val request: Request

                // An empty stored token is treated as logged out, so only the common headers are
                // sent.
                if (SharedPreferenceManager.getAccessToken().isNotEmpty()) {
                    request = original.newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("app_version", "1.1.2")
                            .addHeader("platform", "ANDROID")
                            .addHeader("Authorization", getAccessToken())
                            .build()
                } else {
                    request = original.newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("app_version", "1.1.2")
                            .addHeader("platform", "ANDROID")
                            .build()
                }
                // Proceeding with the rebuilt request, not the original, is what makes the added
                // headers reach the server.
                chain.proceed(request)
            }
            builder.addInterceptor(headerInterceptor)

            // Each of the read, write and connect phases may take up to 60 seconds before the call
            // fails with a timeout.
            builder.readTimeout(60, TimeUnit.SECONDS)
            builder.writeTimeout(60, TimeUnit.SECONDS)
            builder.connectTimeout(60, TimeUnit.SECONDS)
            return builder.build()
        }

        /**
         * Prefixes the stored token with the bearer scheme, so a stored token abc gives Bearer
         * abc; the header interceptor calls it only after checking that the token is non-empty.
         */
        internal fun getAccessToken(): String {
            return "Bearer " + SharedPreferenceManager.getAccessToken()
        }
    }
}
