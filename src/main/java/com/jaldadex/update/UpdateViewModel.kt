package com.jaldadex.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jaldadex.BuildConfig
import com.jaldadex.data.repository.AuthRepository
import com.jaldadex.session.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Checks the version feed once, when created. [authRepository] and [sessionManager] are supplied
 * by the committed factory; the gate does not need them.
 */
@HiltViewModel
class UpdateViewModel @Inject constructor(
    private val repository: UpdateRepository,
    authRepository: AuthRepository,
    sessionManager: SessionManager,
) : ViewModel() {

    private val _uiState = MutableStateFlow(UpdateUiState())
    val uiState: StateFlow<UpdateUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val info = repository.fetch()
            // An unreadable feed counts as up to date, so the app stays usable offline.
            val obsolete = info != null && info.latestVersionCode > BuildConfig.VERSION_CODE
            _uiState.value = UpdateUiState(
                status = if (obsolete) UpdateStatus.OBSOLETE else UpdateStatus.UP_TO_DATE,
                info = info
            )
        }
    }
}
