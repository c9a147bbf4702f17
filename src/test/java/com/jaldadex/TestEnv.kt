package com.jaldadex

import com.jaldadex.stubs.AndroidKeyStoreStub
import com.jaldadex.stubs.ApiStub
import java.util.UUID

/**
 * Shared test set-up: the stand-in backend, started once per class loader, the URL settings that
 * point the app at it, and the key store stand-in. Touch [stub] before the app reads BuildConfig
 * (in a field initializer or @Before).
 */
object TestEnv {
    val stub: ApiStub by lazy {
        AndroidKeyStoreStub.install()
        ApiStub().apply {
            start()
            System.setProperty("jaldadex.apiBaseUrl", url)
            System.setProperty("jaldadex.versionCheckUrl", versionUrl)
        }
    }

    fun uniqueEmail(): String = "user-${UUID.randomUUID().toString().take(12)}@test.example"
}
