package com.dalmetix.motimate.components.dependencies

/** Interface to consume an [AccountService] instance. */
interface AccountServiceConsumer {
    /**
     * Consumes the [AccountService] instance.
     *
     * @param service The [AccountService] instance to consume.
     */
    fun consumeAccountService(service: AccountService)
}
