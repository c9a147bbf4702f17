package com.jaldadex.security

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Holds the application context for device security checks; no check is made yet. */
class DeviceSecurityChecker @Inject constructor(
    @ApplicationContext private val context: Context
)
