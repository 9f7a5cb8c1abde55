package com.dalmetix.motimate.model.login

data class AuthToken(
    val tokenType: String,
    val accessToken: String,
    var refreshToken: String?,
    val idToken: String?,
    val expiresIn: Long,
    val createdAt: Long?,
) {
    /**
     * Recomputed on each read rather than stored.
     */
    val validUntil: Long
        get() = Companion.validUntil(createdAt, expiresIn)

    companion object {
        /**
         * Returns the current time in seconds
         *
         * @return time in seconds
         */
        private fun currentTime(): Long {
            return (System.currentTimeMillis() / 1000)
        }

        /**
         * Get the "valid until" time of the token
         *
         * @param createdAt Information when token was generated
         * @param expiresIn Information when token expires
         *
         * @return on which time (in seconds) the token will expire
         */
        fun validUntil(createdAt: Long?, expiresIn: Long?): Long {
            val expiration = expiresIn ?: 0L
            // A null or zero createdAt counts as now, so the result then moves forward on every
            // call.
            val creationTime =
                when {
                    null == createdAt -> currentTime()
                    createdAt == 0L -> currentTime()
                    else -> createdAt
                }
            // For example, createdAt 1000 and expiresIn 3600 give 4600; a null expiresIn adds
            // nothing.
            return creationTime + expiration
        }
    }
}
