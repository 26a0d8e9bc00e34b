package com.zalritia.app.domain.repository

import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.ContentDetail
import com.zalritia.app.domain.model.ContentPage

interface ContentRepository {
    suspend fun getCategoryItems(
        category: Category,
        page: Int = 1,
        limit: Int = 20,
        year: Int? = null,
        search: String? = null,
        forceRefresh: Boolean = false
    ): Result<ContentPage>

    suspend fun searchContent(
        search: String?,
        type: String? = null,
        year: Int? = null,
        page: Int = 1,
        limit: Int = 20,
        forceRefresh: Boolean = false
    ): Result<ContentPage>

    suspend fun getDetails(id: Int, type: String?): Result<ContentDetail>
}
