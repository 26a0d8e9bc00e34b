/*
 * Lets the user view and change the extraction server's port. The port flow from the application's
 * ConnectionConfig drives both the shown address and the editable text. Save parses the text,
 * passes it to updatePort, then shows whatever port is in force afterwards.
 */
package com.zalritia.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zalritia.app.OnXApplication
import kotlinx.coroutines.launch
import com.zalritia.app.ui.components.BackTopBar

/** The extraction server's port, through the application's injected ConnectionConfig. */
@Composable
fun SettingsScreen(onBackClick: () -> Unit) {
    // The cast requires the application class to be OnXApplication; any other application throws
    // here.
    val connectionConfig = (LocalContext.current.applicationContext as OnXApplication).connectionConfig
    val port by connectionConfig.port.collectAsState()
    // Local edit buffer, seeded from the port and reset by the effect below and by Save.
    var portText by remember { mutableStateOf(port.toString()) }
    val scope = rememberCoroutineScope()
    // The field follows the port in force: the saved one once it is loaded, the old one after a refused value.
    LaunchedEffect(port) { portText = port.toString() }

    Scaffold(
        topBar = {
            BackTopBar("الإعدادات", onBackClick)
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("منفذ خادم الاستخراج", style = MaterialTheme.typography.titleMedium)
            Text("الخادم المحلي: 127.0.0.1:$port", color = MaterialTheme.colorScheme.onSurfaceVariant)
            OutlinedTextField(
                value = portText,
                onValueChange = { portText = it.filter(Char::isDigit).take(5) },
                label = { Text("المنفذ (1-65535)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            Button(onClick = {
                scope.launch {
                    // Empty text parses to null and skips updatePort.
                    portText.toIntOrNull()?.let { connectionConfig.updatePort(it) }
                    // Reset from port.value after the update. If the port did not change, the
                    // LaunchedEffect keyed on it would not run again, so empty or untaken text
                    // would otherwise stay in the field.
                    portText = connectionConfig.port.value.toString()
                }
            }) { Text("حفظ") }
        }
    }
}
