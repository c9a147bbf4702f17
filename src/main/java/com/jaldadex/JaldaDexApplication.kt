package com.jaldadex

import coil.ImageLoader
import coil.ImageLoaderFactory
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class JaldaDexApplication : Hilt_JaldaDexApplication(), ImageLoaderFactory {
    /** Written by JaldaDexApplication_MembersInjector; Coil takes it as its ImageLoader. */
    @Inject
    lateinit var imageLoader: ImageLoader

    override fun newImageLoader(): ImageLoader = imageLoader
}
