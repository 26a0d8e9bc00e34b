package com.zalritia.app.ui.search
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun SearchScreen(onContentClick:(com.zalritia.app.domain.model.Content)->Unit,onBackClick:()->Unit) { Text("SearchScreen") }
