package com.zalritia.app.di

import android.content.Context
import com.google.gson.Gson
import com.zalritia.app.data.network.ConnectionConfig
import com.zalritia.app.data.network.ServerUrls
import com.zalritia.app.data.remote.ApiService
import com.zalritia.app.data.remote.ExtractionServerApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * BASIC logs only the request and response lines, never headers or bodies.
     */
    @Provides @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

    /**
     * 100 MB disk cache for HTTP responses, used together with
     * [provideCacheControlInterceptor].
     */
    @Provides @Singleton
    fun provideCache(@ApplicationContext context: Context): Cache =
        Cache(File(context.cacheDir, "http_cache"), CACHE_MAX_SIZE_BYTES)

    /**
     * 12 * 60 * 60 = 43200 seconds, used for both max-age and max-stale.
     */
    private const val CACHE_MAX_AGE_SECONDS = 12L * 60 * 60
    /**
     * 100 * 1024 * 1024 = 104857600 bytes.
     */
    private const val CACHE_MAX_SIZE_BYTES = 100L * 1024 * 1024 // 100 MB

    /**
     * Sets `public, max-age=43200, max-stale=43200` on responses that carry
     * no Cache-Control header or one containing `no-store`. Responses with
     * any other Cache-Control header keep the server's value.
     */
    @Provides @Singleton
    fun provideCacheControlInterceptor(): Interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        // This runs as a network interceptor, so the cache stores the rewritten header.
        val existing = response.header("Cache-Control")
        // Keep the server's own policy unless it is missing or says no-store.
        val hasNoStore = existing?.contains("no-store") == true
        // A missing header or any value containing no-store is replaced, so such responses become
        // cacheable for 12 hours; other server policies pass through untouched.
        if (existing == null || hasNoStore) {
            response.newBuilder()
                .header("Cache-Control", "public, max-age=$CACHE_MAX_AGE_SECONDS, max-stale=$CACHE_MAX_AGE_SECONDS")
                .removeHeader("Pragma")
                .build()
        } else response
    }

    /**
     * Both Retrofit instances share this client's cache, timeouts and interceptors; the extraction
     * client derives from it through newBuilder.
     */
    @Provides @Singleton
    fun provideOkHttpClient(
        cache: Cache,
        logging: HttpLoggingInterceptor,
        cacheControl: Interceptor
    ): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cache(cache)
            .apply { serverOverride()?.let { addInterceptor(redirectTo(it)) } }
            .addInterceptor(logging)
            .addNetworkInterceptor(cacheControl)
            .build()

    /** The system property that points every request at another server (this machine's stand-ins). */
    const val SERVER_OVERRIDE_PROPERTY = "zalritia.server"

    private fun serverOverride(): HttpUrl? = System.getProperty(SERVER_OVERRIDE_PROPERTY)?.toHttpUrlOrNull()

    /** Sends each request to [target]'s scheme, host and port, keeping its path and query. */
    private fun redirectTo(target: HttpUrl) = Interceptor { chain ->
        val request = chain.request()
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        chain.proceed(request.newBuilder().url(url).build())
    }

    /**
     * Retrofit converters here call GsonConverterFactory.create() and build their own Gson rather
     * than using this instance.
     */
    @Provides @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Rewrites the port of every request to the current [ConnectionConfig.port]
     * value, so a port change doesn't require recreating the Retrofit instance.
     */
    @Provides @Singleton
    @PortRewriteInterceptor
    fun providePortRewriteInterceptor(connectionConfig: ConnectionConfig): Interceptor =
        Interceptor { chain ->
            val req  = chain.request()
            // Reads the port value on every request, so a change in ConnectionConfig applies to
            // the next call without rebuilding the client.
            val url  = req.url.newBuilder().port(connectionConfig.port.value).build()
            chain.proceed(req.newBuilder().url(url).build())
        }

    /** Main backend API. */
    @Provides @Singleton
    @MainRetrofit
    fun provideMainRetrofit(client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(ServerUrls.CONTENT_BASE)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Extraction server (loopback). Base URL is `127.0.0.1:3000`; the port is
     * rewritten at request time by [PortRewriteInterceptor].
     */
    @Provides @Singleton
    @ExtractionRetrofit
    fun provideExtractionRetrofit(
        client: OkHttpClient,
        @PortRewriteInterceptor portRewrite: Interceptor
    ): Retrofit = Retrofit.Builder()
        // Base always 127.0.0.1; the port is applied by the interceptor at
        // request time.
        .baseUrl("http://127.0.0.1:3000/")
        .client(
            client.newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(portRewrite)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Uses the main-server Retrofit; the qualifier picks the instance without port rewriting.
     */
    @Provides @Singleton
    fun provideApiService(@MainRetrofit retrofit: Retrofit): ApiService =
        retrofit.create(ApiService::class.java)

    /**
     * Requests through this API go to loopback with the port from ConnectionConfig and a
     * 120-second read timeout.
     */
    @Provides @Singleton
    fun provideExtractionServerApi(@ExtractionRetrofit retrofit: Retrofit): ExtractionServerApi =
        retrofit.create(ExtractionServerApi::class.java)
}
