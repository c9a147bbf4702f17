/*
 * Stores session strings in a private SharedPreferences file. Each value passes through
 * KeystoreManager.encrypt before it is written and through decrypt after it is read. Every
 * property getter and setter goes through read and write under its own key, and clearSession
 * removes all five keys in one edit.
 */
package com.jaldadex.security

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Session tokens and user data. Every value is stored encrypted by KeystoreManager; setting a
 * property to null removes it.
 */
@Singleton
class SecurePreferences @Inject constructor(
    @ApplicationContext context: Context,
    private val keystoreManager: KeystoreManager
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var accessToken: String?
        get() = read(KEY_ACCESS_TOKEN)
        set(value) = write(KEY_ACCESS_TOKEN, value)

    var refreshToken: String?
        get() = read(KEY_REFRESH_TOKEN)
        set(value) = write(KEY_REFRESH_TOKEN, value)

    var userId: String?
        get() = read(KEY_USER_ID)
        set(value) = write(KEY_USER_ID, value)

    var userEmail: String?
        get() = read(KEY_USER_EMAIL)
        set(value) = write(KEY_USER_EMAIL, value)

    var userName: String?
        get() = read(KEY_USER_NAME)
        set(value) = write(KEY_USER_NAME, value)

    fun clearSession() {
        prefs.edit().apply { SESSION_KEYS.forEach { remove(it) } }.apply()
    }

    /**
     * A missing key gives null, and so does a stored value that no longer decrypts, so callers
     * cannot tell the two apart.
     */
    private fun read(key: String): String? =
        prefs.getString(key, null)?.let { keystoreManager.decrypt(it) }

    private fun write(key: String, value: String?) {
        val editor = prefs.edit()
        // apply writes to disk in the background, but the in-memory map changes at once, so a read
        // right after this sees the new value.
        if (value == null) editor.remove(key) else editor.putString(key, keystoreManager.encrypt(value))
        editor.apply()
    }

    private companion object {
        const val PREFS_NAME = "secure_prefs"
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_USER_ID = "user_id"
        const val KEY_USER_EMAIL = "user_email"
        const val KEY_USER_NAME = "user_name"
        val SESSION_KEYS = listOf(
            KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_USER_ID, KEY_USER_EMAIL, KEY_USER_NAME
        )
    }
}
