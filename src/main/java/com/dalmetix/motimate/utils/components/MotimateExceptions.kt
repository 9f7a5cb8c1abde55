/*
 * Groups the app's error types: three IOException subclasses, one of which carries a logout
 * reason, plus UserException, a Throwable with no message whose reason is a StringResource built
 * from a plain string or a resource id.
 */
package com.dalmetix.motimate.utils.components

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.utils.resource.StringResource
import java.io.IOException

class MotimateExceptions {
	class LogoutNeededException(val reason: AccountService.LogoutReason) : IOException()
	class DifferentAccountException : IOException()
	class BehindTheScenesException(reason: String, cause: Throwable? = null) : IOException(reason, cause)
	class UserException(val reason: StringResource, cause: Throwable? = null) : Throwable(null, cause) {
		constructor(message: String, cause: Throwable? = null) : this(StringResource.String(message), cause)
		constructor(messageId: Int, cause: Throwable? = null) : this(StringResource.Resource(messageId), cause)
	}
}
