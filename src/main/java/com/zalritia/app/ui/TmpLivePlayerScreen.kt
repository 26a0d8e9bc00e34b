package com.zalritia.app.ui.player
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun LivePlayerScreen(onBackClick:()->Unit) { Text("LivePlayerScreen") }
