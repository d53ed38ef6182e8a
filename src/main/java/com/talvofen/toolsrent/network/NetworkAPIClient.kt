/*
 * Builds one Retrofit instance on first use and hands the same one back afterwards. Its OkHttp
 * client runs two interceptors in order. ConnectivityInterceptor rejects the call early when the
 * device is offline or signed out of Firebase. RequestInterceptor then adds the JSON, secret,
 * no-cache and token headers. Rejections from the first interceptor reach callers as IOException
 * subclasses.
 */
package com.talvofen.toolsrent.network

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.firebase.auth.FirebaseAuth
import com.talvofen.toolsrent.utils.AuthUtils

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetworkAPIClient {

    val TAG = NetworkAPIClient::class.qualifiedName!!
    const val BASE_URL = "https://api.example/"

    /**
     * Set once by getClient, so the Context of the first call decides the cache directory and the
     * interceptors' context.
     */
    private lateinit var retrofit: Retrofit

    fun getClient(context: Context): Retrofit{
        Log.d(TAG,"getClient")
        // Later calls skip this branch, so a different context passed later is ignored.
        if(!::retrofit.isInitialized){
            Log.d(TAG,"getClient creating new instance...")
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY

            // Response cache of 5 * 1024 * 1024 = 5,242,880 bytes in the app cache dir. Connecting
            // gives up after 10 s and reading after 30 s. Interceptors run in the order they are
            // added.
            val httpclient = OkHttpClient.Builder()
                    .cache(Cache(context.cacheDir, (5 * 1024 * 1024).toLong()))
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(ConnectivityInterceptor(context))
                    .addInterceptor(RequestInterceptor(context))
                    .build()


            // When the system property toolsrent.server.url is set, it overrides BASE_URL.
            retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("toolsrent.server.url", BASE_URL))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpclient)
                    .build()

        }
        return retrofit
    }

    /**
     * Both extend IOException, so Retrofit reports them as ordinary call failures.
     */
    class UserIsNotLoggedException(message:String) : IOException(message)
    class NoConnectivityException(message:String) : IOException(message)

    class ConnectivityInterceptor(val context: Context) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // This check runs before the login check, so an offline device gets
            // NoConnectivityException even when signed out.
            if (!NetworkUtils.isOnline(context)) {
                throw NoConnectivityException("No connectivity exception")
            }

            val firebaseAuth = FirebaseAuth.getInstance()
            if(firebaseAuth.currentUser == null) {
                //User is not logged. skipping
                throw UserIsNotLoggedException("User is not logged. Skipped")
            }

            // The request passes on unchanged, since this interceptor only gates.
            return chain.proceed(chain.request().newBuilder().build())
        }
    }




    class RequestInterceptor(val context: Context) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            Log.d(TAG,"intercept")
            val original = chain.request()
            // header() replaces any existing value of the same name, and method and body are
            // copied so POST payloads survive the rebuild.
            val builder = original
                    .newBuilder()
                    .header("Accept", "application/json")
                    .header("X-Secret", "YOUR_X_SECRET")
                    .method(original.method(), original.body())

            // Asks caches not to serve a stored response without revalidating it.
            builder.header("Cache-Control", "no-cache")

            val token = AuthUtils.getToken(context)
            // TextUtils.isEmpty is also true for null, so X-Token is left off whenever getToken
            // returns null or an empty string.
            if (!TextUtils.isEmpty(token)) {
                builder.header("X-Token", token)
            }
            // only header names are logged so secrets and tokens stay out of the log
            Log.d(TAG,"intercept all headers :" + builder.build().headers().names().toString())
            return chain.proceed(builder.build())
        }
    }
}
