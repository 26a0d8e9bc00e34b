package com.zalritia.app.ui.category
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zalritia.app.domain.repository.ContentRepository
class CategoryViewModel @javax.inject.Inject constructor(savedStateHandle: SavedStateHandle, private val repository: ContentRepository) : ViewModel()
