package com.jaldadex.update

/**
 * Result of the version check. CHECKING until the feed has been read.
 */
enum class UpdateStatus {
    CHECKING,
    UP_TO_DATE,
    OBSOLETE,
}
