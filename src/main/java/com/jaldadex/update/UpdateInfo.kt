package com.jaldadex.update

import com.google.gson.annotations.SerializedName

/**
 * Remote update descriptor (`version.json`). Every field is mapped to its JSON key
 * through an explicit `@SerializedName`.
 */
data class UpdateInfo(
    @SerializedName("latestVersionCode") val latestVersionCode: Int = 0,
    @SerializedName("latestVersionName") val latestVersionName: String = "",
    @SerializedName("apkUrl") val apkUrl: String = "",
    @SerializedName("releaseNotes") val releaseNotes: List<String> = emptyList(),
)
