package com.zalritia.app.ui.category
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import com.zalritia.app.domain.model.Content
@Composable fun CategoryScreen(onContentClick: (Content) -> Unit, onBackClick: () -> Unit) { Text("category") }
