/*
 * Runs the stand-in for the app's backend (ApiStub) on its own, on 127.0.0.1 and the port given as
 * the first argument (default 8099), until the process is killed. It prints the two settings that
 * point the app at it.
 */
package com.jaldadex.stubs

fun main(args: Array<String>) {
    val stub = ApiStub()
    stub.start(args.firstOrNull()?.toInt() ?: 8099)
    println("jaldadex.apiBaseUrl=${stub.url}")
    println("jaldadex.versionCheckUrl=${stub.versionUrl}")
    Thread.currentThread().join()
}
