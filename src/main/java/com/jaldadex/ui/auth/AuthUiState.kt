package com.jaldadex.ui.auth

/**
 * isRestoringSession defaults to true, so the splash shows until the view model has checked for a
 * saved session.
 */
data class AuthUiState(
    val isAuthenticated: Boolean = false,
    val isRestoringSession: Boolean = true,
    val isLoading: Boolean = false,
    val error: String? = null,
)
