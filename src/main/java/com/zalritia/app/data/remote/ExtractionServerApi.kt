package com.zalritia.app.data.remote

import com.zalritia.app.data.remote.dto.ExtractRequest
import com.zalritia.app.data.remote.dto.ExtractResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The loopback extraction server (BuildConfig.EXTRACTION_SERVER_URL, port from ConnectionConfig).
 */
interface ExtractionServerApi {
    @POST("api/v1/extract")
    suspend fun extract(@Body request: ExtractRequest): ExtractResponse
}
