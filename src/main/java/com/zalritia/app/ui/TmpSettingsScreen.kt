package com.zalritia.app.ui.settings
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun SettingsScreen(onBackClick:()->Unit) { Text("SettingsScreen") }
