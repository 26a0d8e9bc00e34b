package com.zalritia.app.ui.search
import androidx.lifecycle.ViewModel
import com.zalritia.app.domain.repository.ContentRepository
import javax.inject.Inject
class SearchViewModel @Inject constructor(private val repository: ContentRepository) : ViewModel()
