/*
 * Draws the email and password form for login, and the same form for registration. The typed text
 * lives in saveable state inside AuthForm, while the loading and error state come from
 * AuthUiState. Submitting passes the current text to onSubmit, and LoginScreen adapts that call by
 * dropping the display name.
 */
package com.jaldadex.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.jaldadex.R

/**
 * Login form. Validation and the request live in [AuthViewModel]; editing a field clears a shown
 * error.
 */
@Composable
fun LoginScreen(
    uiState: AuthUiState,
    onLoginClick: (String, String) -> Unit,
    onRegisterClick: () -> Unit,
    onClearError: () -> Unit
) = AuthForm(
    uiState = uiState,
    withName = false,
    submitLabel = "Iniciar sesión",
    onSubmit = { email, password, _ -> onLoginClick(email, password) },
    linkLabel = "¿No tienes cuenta? Regístrate",
    onLinkClick = onRegisterClick,
    onClearError = onClearError
)

/** The form both auth screens share: email, password and, on register, the display name. */
@Composable
internal fun AuthForm(
    uiState: AuthUiState,
    withName: Boolean,
    submitLabel: String,
    onSubmit: (email: String, password: String, displayName: String) -> Unit,
    linkLabel: String,
    onLinkClick: () -> Unit,
    onClearError: () -> Unit
) {
    // rememberSaveable keeps the typed text across recomposition and configuration changes. When
    // withName is false the name is never edited, so an empty string is passed as the display
    // name.
    var displayName by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // onClearError is called only while an error is shown, so ordinary typing does not call it on
    // every keystroke.
    val clearError: () -> Unit = { if (uiState.error != null) onClearError() }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        if (withName) {
            OutlinedTextField(
                value = displayName,
                onValueChange = { displayName = it; clearError() },
                label = { Text("Nombre") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
        OutlinedTextField(
            value = email,
            onValueChange = { email = it; clearError() },
            label = { Text("Email") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        // PasswordVisualTransformation only masks what is drawn; the state holds the plain text
        // that onSubmit receives.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it; clearError() },
            label = { Text("Contraseña") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        // The error shows between the fields and the button until the caller clears it in uiState.
        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // The button is disabled while loading, so a second tap cannot send a second request. The
        // fields are not checked here and may be empty when sent.
        Button(
            onClick = { onSubmit(email, password, displayName) },
            enabled = !uiState.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The spinner sits beside the label inside the button, and the label stays visible
            // while loading.
            if (uiState.isLoading) {
                CircularProgressIndicator(Modifier.padding(end = 8.dp).size(18.dp), strokeWidth = 2.dp)
            }
            Text(submitLabel)
        }
        // This link stays enabled while loading, so the user can switch screens in the middle of a
        // request.
        TextButton(onClick = onLinkClick) { Text(linkLabel) }
    }
}
