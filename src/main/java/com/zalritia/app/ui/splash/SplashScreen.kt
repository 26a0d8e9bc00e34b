/*
 * Shows the app name for a fixed time, then hands over once through onSplashComplete, with
 * SplashViewModel guarding against a second hand-over.
 */
package com.zalritia.app.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalritia.app.R
import kotlinx.coroutines.delay

private const val SPLASH_DURATION_MS = 1_500L

@Composable
fun SplashScreen(
    onSplashComplete: () -> Unit,
    viewModel: SplashViewModel = hiltViewModel(),
) {
    // Keyed on Unit, so it starts once per entry into composition. Leaving before the delay ends
    // cancels it, and nothing is handed over.
    LaunchedEffect(Unit) {
        delay(SPLASH_DURATION_MS)
        // complete() is false after its first call, so a restarted effect on a kept view model
        // waits again but never calls onSplashComplete.
        if (viewModel.complete()) onSplashComplete()
    }
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.app_name),
            style = MaterialTheme.typography.displayMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary
        )
    }
}
