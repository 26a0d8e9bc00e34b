package com.zalritia.app.ui.live
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun LiveChannelsScreen(onChannelClick:(com.zalritia.app.domain.model.LiveChannel)->Unit,onFavoritesClick:()->Unit,onBackClick:()->Unit) { Text("LiveChannelsScreen") }
