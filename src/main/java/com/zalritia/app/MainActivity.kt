package com.zalritia.app

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zalritia.app.ui.navigation.AppNavHost
import com.zalritia.app.ui.theme.OnXTheme

class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            OnXTheme { AppNavHost() }
        }
    }
}
