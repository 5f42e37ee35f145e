package com.selralia

import com.selralia.data.Mod
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RestApi {
    @GET("/maps")
    fun getAllAddons(@Query("page") page: Int): Call<List<Mod>>

    @POST("/map")
    fun getMod(@Body mod: Mod): Call<Mod>

    companion object {

        // Volatile so that a thread skipping the lock sees an instance fully built by another
        // thread.
        @Volatile
        private var INSTANCE: RestApi? = null

        // Base URL of the mods backend
        var BASE_URL = "https://mods-api.example"

        fun create(): RestApi {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                val logging = HttpLoggingInterceptor()
                // BODY level logs full request and response bodies.
                logging.level = HttpLoggingInterceptor.Level.BODY
                val httpClient = OkHttpClient.Builder()
                httpClient.followRedirects(true)
                httpClient.addInterceptor(logging)
                val client = httpClient.build()

                // BASE_URL is read only when the first instance is built, so changing it later does
                // not affect the cached instance. Scalars are added first so they handle plain
                // String and primitive bodies, and Gson handles the rest.
                val retrofit =
                    Retrofit.Builder().baseUrl(BASE_URL)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(
                        GsonConverterFactory.create()).client(client).build()

                val instance = retrofit.create(RestApi::class.java)
                INSTANCE = instance
                return instance
            }
        }
    }
}
