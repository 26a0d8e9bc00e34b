package com.zalritia.app.data.remote

import com.zalritia.app.data.remote.dto.ContentDetailResponseDto
import com.zalritia.app.data.remote.dto.ContentResponseDto
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The content server's endpoints, relative to ServerUrls.CONTENT_BASE. A non-null cacheControl
 * ("no-cache") makes the request bypass the HTTP cache.
 */
interface ApiService {
    @GET("movies")
    suspend fun getMovies(
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("year") year: Int?,
        @Query("search") search: String?,
        @Header("Cache-Control") cacheControl: String? = null
    ): ContentResponseDto

    @GET("series")
    suspend fun getSeries(
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("year") year: Int?,
        @Query("search") search: String?,
        @Header("Cache-Control") cacheControl: String? = null
    ): ContentResponseDto

    @GET("theater")
    suspend fun getTheater(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("year") year: Int?,
        @Query("search") search: String?,
        @Header("Cache-Control") cacheControl: String? = null
    ): ContentResponseDto

    @GET("wrestling")
    suspend fun getWrestling(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("year") year: Int?,
        @Query("search") search: String?,
        @Header("Cache-Control") cacheControl: String? = null
    ): ContentResponseDto

    @GET("ramadan")
    suspend fun getRamadan(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("year") year: Int?,
        @Query("search") search: String?,
        @Header("Cache-Control") cacheControl: String? = null
    ): ContentResponseDto

    @GET("content")
    suspend fun getContent(
        @Query("category") category: String?,
        @Query("type") type: String? = null,
        @Query("year") year: Int?,
        @Query("search") search: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Header("Cache-Control") cacheControl: String? = null
    ): ContentResponseDto

    @GET("movies/{id}")
    suspend fun getMovieDetails(@Path("id") id: Int): ContentDetailResponseDto

    @GET("series/{id}")
    suspend fun getSeriesDetails(@Path("id") id: Int): ContentDetailResponseDto
}
