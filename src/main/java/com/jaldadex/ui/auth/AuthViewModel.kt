/*
 * Handles sign-in, registration, logout and session recovery, and publishes the result as an
 * AuthUiState flow for the UI to observe. At construction the state is seeded from whether the
 * repository reports a stored session. The stored session is then restored in the background, and
 * SessionManager expiry events are collected. A successful login or registration clears local
 * music data and marks the user authenticated, while logout and expiry stop playback, clear local
 * data and reset the state. The sessionEnded flag is shared by all these paths, so expiry cleanup
 * does not repeat until the next successful login or registration.
 */
package com.jaldadex.ui.auth

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jaldadex.data.repository.AuthRepository
import com.jaldadex.data.repository.MusicRepository
import com.jaldadex.player.MusicPlayer
import com.jaldadex.session.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val musicRepository: MusicRepository,
    private val musicPlayer: MusicPlayer,
    private val sessionManager: SessionManager
) : ViewModel() {

    private val _uiState: MutableStateFlow<AuthUiState>
    val uiState: StateFlow<AuthUiState>

    /**
     * True once the session has been cleaned up. Further expiry events are ignored
     * until a successful login or registration resets it.
     */
    private var sessionEnded = false

    init {
        // When a session is stored, the UI starts out authenticated but still restoring, so it can
        // wait before deciding what to show; with no session both flags start false.
        _uiState = MutableStateFlow(
            AuthUiState(
                isAuthenticated = authRepository.hasSession(),
                isRestoringSession = authRepository.hasSession()
            )
        )
        uiState = _uiState.asStateFlow()

        // This collector lives as long as viewModelScope, so expiry events are handled for the
        // whole life of the ViewModel.
        viewModelScope.launch {
            sessionManager.sessionExpired.collect {
                if (!sessionEnded) handleSessionEnded()
            }
        }

        if (authRepository.hasSession()) {
            viewModelScope.launch {
                val result = authRepository.restoreSession()
                if (result.isSuccess) {
                    _uiState.update {
                        it.copy(isAuthenticated = true, isRestoringSession = false, error = null)
                    }
                }
                // After a failed restore, the repository is asked again whether it still holds a
                // session. If it does, the user stays authenticated. If not, the session is ended
                // without an expiry message, since the user never saw a live session.
                result.exceptionOrNull()?.let { error ->
                    if (authRepository.hasSession()) {
                        _uiState.update {
                            it.copy(
                                isAuthenticated = true,
                                isRestoringSession = false
                            )
                        }
                    } else if (!sessionEnded) {
                        handleSessionEnded(showError = false)
                    }
                }
            }
        } else {
            // With no stored session there is nothing to restore, so the restoring flag is cleared
            // straight away.
            _uiState.update { it.copy(isRestoringSession = false) }
        }
    }

    /**
     * The checks run before any coroutine starts, so a bad email or blank password only sets an
     * error and never enters the loading state.
     */
    fun login(email: String, password: String) {
        if (!validateEmail(email)) {
            _uiState.update { it.copy(error = "Email inválido") }
            return
        }
        if (password.isBlank()) {
            _uiState.update { it.copy(error = "Ingresa tu contraseña") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            authRepository.login(email, password)
                .onSuccess {
                    sessionEnded = false  // Allow session-expiry handling again after a login
                    musicRepository.clearLocalData()  // Clear any data left from a previous session
                    _uiState.update {
                        it.copy(isLoading = false, isAuthenticated = true, isRestoringSession = false)
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    fun register(email: String, password: String, displayName: String) {
        if (!validateEmail(email)) {
            _uiState.update { it.copy(error = "Email inválido") }
            return
        }
        // validatePassword returns the first unmet rule as a message, or null when the password
        // passes every rule.
        val passwordError = validatePassword(password)
        if (passwordError != null) {
            _uiState.update { it.copy(error = passwordError) }
            return
        }
        if (displayName.isBlank()) {
            _uiState.update { it.copy(error = "Ingresa tu nombre") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            authRepository.register(email, password, displayName)
                .onSuccess {
                    sessionEnded = false
                    musicRepository.clearLocalData()
                    _uiState.update {
                        it.copy(isLoading = false, isAuthenticated = true, isRestoringSession = false)
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * The steps run in order: stop playback, clear cached music, then tell the repository to log
     * out.
     */
    fun logout() {
        viewModelScope.launch {
            // Mark the session as ended first so the expiry collector ignores it.
            sessionEnded = true
            musicPlayer.stop()
            musicRepository.clearLocalData()
            authRepository.logout()
            // The whole state is replaced rather than copied, so any pending error or loading flag
            // is dropped.
            _uiState.update { AuthUiState(isRestoringSession = false, isAuthenticated = false) }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Returns an empty string when no email is stored.
     */
    fun getUserEmail(): String = authRepository.getStoredEmail().orEmpty()

    /**
     * The guard also covers callers that checked the flag before a suspension point, so a second
     * concurrent call does nothing.
     */
    private suspend fun handleSessionEnded(showError: Boolean = true) {
        if (sessionEnded) return  // Resets on next successful login via `sessionEnded = false`
        sessionEnded = true
        musicPlayer.stop()
        musicRepository.clearLocalData()
        authRepository.clearLocalSession()
        _uiState.update {
            AuthUiState(
                isRestoringSession = false,
                error = if (showError) "Tu sesión expiró. Inicia sesión de nuevo." else null,
                isAuthenticated = false
            )
        }
    }

    /**
     * The input is trimmed before matching, so surrounding spaces do not fail validation, but the
     * untrimmed email is still what gets passed to the repository.
     */
    private fun validateEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * Rules are checked in order and only the first failure is reported. For example,
     * "abcdefghijkl" has 12 characters and passes the length check, so it fails next with "Incluye
     * una mayúscula".
     */
    private fun validatePassword(password: String): String? {
        return when {
            password.length < 12 -> "Mínimo 12 caracteres"
            password.none { it.isUpperCase() } -> "Incluye una mayúscula"
            password.none { it.isLowerCase() } -> "Incluye una minúscula"
            password.none { it.isDigit() } -> "Incluye un número"
            else -> null
        }
    }
}
