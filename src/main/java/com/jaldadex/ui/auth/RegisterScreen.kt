package com.jaldadex.ui.auth

import androidx.compose.runtime.Composable

/**
 * Registration form. [onRegisterClick] takes email, password and display name; the password
 * rules are checked by [AuthViewModel].
 */
@Composable
fun RegisterScreen(
    uiState: AuthUiState,
    onRegisterClick: (String, String, String) -> Unit,
    onLoginClick: () -> Unit,
    onClearError: () -> Unit
) = AuthForm(
    uiState = uiState,
    withName = true,
    submitLabel = "Crear cuenta",
    onSubmit = onRegisterClick,
    linkLabel = "¿Ya tienes cuenta? Inicia sesión",
    onLinkClick = onLoginClick,
    onClearError = onClearError
)
