package com.zalritia.app.ui.live
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
@Composable fun FavoriteChannelsScreen(onChannelClick:(com.zalritia.app.domain.model.LiveChannel)->Unit,onBackClick:()->Unit) { Text("FavoriteChannelsScreen") }
