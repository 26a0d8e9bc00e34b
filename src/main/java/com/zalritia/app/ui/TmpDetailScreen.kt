package com.zalritia.app.ui.detail
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun DetailScreen(onPlayClick:(String,String)->Unit,onPlayClickWithResolve:(String,String,String?,String)->Unit,onBackClick:()->Unit) { Text("DetailScreen") }
