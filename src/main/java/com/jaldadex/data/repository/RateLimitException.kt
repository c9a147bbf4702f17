/*
 * Exception carrying a fixed user-facing message about too many requests.
 */
package com.jaldadex.data.repository

class RateLimitException : Exception("Demasiadas peticiones. Espera unos segundos.")
