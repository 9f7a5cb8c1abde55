/*
 * Builds a user-facing message with chained setters, then hands it to the dependency injector
 * through present(); when given a MessagePresenter, the message passes itself to that presenter.
 * ErrorMessage turns a Throwable into an icon, title and description by choosing a Type once at
 * construction. For an HTTP failure, the description comes from parsing the error body against
 * several JSON shapes, with a generic string resource as fallback. The companion from overloads
 * all end in the String overload, which creates the Message and sets its context, duration and
 * non-error flag.
 */
package com.dalmetix.motimate.model.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import com.google.gson.annotations.SerializedName
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MessagePresenter
import com.dalmetix.motimate.components.dependencies.MessagePresenterConsumer
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.dalmetix.motimate.utils.resource.StringResource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * As a data class, equals, hashCode and copy cover only the four constructor values, so the
 * builder-set properties below are not compared and are not carried over by copy.
 */
data class Message(
    val message: String,
    private val id: String,
    private val status: Int,
    private val documentationUrl: String?
) : MessagePresenterConsumer {
    var context: Context? = null
        private set

    var parent: ViewGroup? = null
        private set

    /**
     * Each property has a private setter, so it changes only through the chained method of the
     * same name, which returns this via apply.
     */
    var duration: Duration = Duration.LONG
        private set

    var showActionButton: Boolean = true
        private set

    var isError: Boolean = true
        private set

    var isAlert: Boolean = false
        private set

    var onConfirm: (() -> Unit)? = null
        private set

    override fun consumeMessagePresentator(presenter: MessagePresenter) {
        presenter.present(this)
    }

    fun context(context: Context) = apply {
        this.context = context
    }

    /**
     * A view that is not a ViewGroup, or a null view, leaves parent null because of the safe cast.
     */
    fun parent(parent: View?) = apply {
        this.parent = parent as? ViewGroup
    }

    fun duration(duration: Duration) = apply {
        this.duration = duration
    }

    fun hideActionButton() = apply {
        this.showActionButton = false
    }

    fun asError(value: Boolean = true) = apply {
        this.isError = value
    }

    fun asAlert(value: Boolean = true) = apply {
        this.isAlert = value
    }

    fun onConfirm(value: () -> Unit) = apply {
        this.onConfirm = value
    }

    /**
     * The message is passed to DependencyInjector.inject, so any builder calls must come before
     * this call to take effect.
     */
    fun present() {
        DependencyInjector.inject(this)
    }

    /**
     * Each constant stores the Snackbar length constant it stands for in snackbarDuration.
     */
    enum class Duration(internal val snackbarDuration: Int) {
        SHORT(Snackbar.LENGTH_SHORT),
        LONG(Snackbar.LENGTH_INDEFINITE),
        INDEFINITE(Snackbar.LENGTH_INDEFINITE);
    }

    class ErrorMessage(
        val context: Context,
        throwable: Throwable
    ) {
        /**
         * The type is chosen once from the throwable, but title, description and message below
         * resolve their strings against context on every read.
         */
        private val type: Type = Type.from(throwable)

        val iconId: Int?
            get() = type.iconId

        val title: CharSequence
            get() = type.title?.toString(context) ?: ""

        val description: CharSequence
            get() = type.description.toString(context)

        /**
         * The title line is dropped when the title is empty: a Custom type has a null title, which
         * becomes "", so message equals the description alone.
         */
        val message: String
            get() = if (title.isEmpty()) description.toString() else "$title\n$description"

        val hasAction: Boolean
            get() = type.hasAction

        sealed class Type(
            val iconId: Int?,
            val title: StringResource?,
            val description: StringResource,
            val hasAction: Boolean = true
        ) {
            /**
             * Lets the object types below pass raw resource ids, which it wraps in
             * StringResource.Resource.
             */
            private constructor(
                iconId: Int,
                titleId: Int,
                descriptionId: Int,
                hasAction: Boolean = true
            ) : this(
                iconId = iconId,
                title = StringResource.Resource(titleId),
                description = StringResource.Resource(descriptionId),
                hasAction = hasAction
            )

            /**
             * The constructor is private, so NotFound(throwable) resolves to the companion invoke,
             * which parses the response body and passes hasAction false.
             */
            class NotFound private constructor(description: StringResource) :
                Http(description, false) {
                companion object {
                    operator fun invoke(throwable: HttpException) =
                        NotFound(responseDescription(throwable))
                }
            }

            class Custom(description: StringResource) : Type(
                iconId = null,
                title = null,
                description = description,
                hasAction = true
            )

            open class Http(description: StringResource, hasAction: Boolean) : Type(
                iconId = R.drawable.ic_error_generic,
                title = StringResource.Resource(R.string.errorGenericTitle),
                description = description,
                hasAction = hasAction
            ) {
                companion object {
                    /**
                     * No Http constructor takes an HttpException, so Http(throwable) calls this
                     * invoke, which parses the body and keeps the action.
                     */
                    operator fun invoke(throwable: HttpException) =
                        Http(responseDescription(throwable), true)
                }
            }

            object Default : Type(
                iconId = R.drawable.ic_error_generic,
                titleId = R.string.errorGenericTitle,
                descriptionId = R.string.errorNetworkUnavailable,
                hasAction = true
            )

            object Offline : Type(
                iconId = R.drawable.ic_error_connection,
                titleId = R.string.errorNetworkUnavailableTitle,
                descriptionId = R.string.errorNetworkUnavailable,
                hasAction = true
            )

            object Timeout : Type(
                iconId = R.drawable.ic_error_connection,
                titleId = R.string.errorNetworkUnavailableTitle,
                descriptionId = R.string.errorNetworkUnavailable,
                hasAction = true
            )

            object Maintenance : Type(
                iconId = R.drawable.ic_error_maintenance,
                titleId = R.string.errorMaintenanceTitle,
                descriptionId = R.string.errorMaintenanceDescriptionText,
                hasAction = true
            )

            companion object {
                /**
                 * Checks run top to bottom and the first match wins, so the specific HTTP codes
                 * must come before the general HttpException case; for example a 500 reaches Http
                 * with a parsed description, while a 503 returns Maintenance.
                 */
                fun from(throwable: Throwable): Type = when {
                    // A UserException supplies its own reason as the description, and the type has
                    // no title or icon.
                    throwable is MotimateExceptions.UserException -> Custom(
                        description = throwable.reason
                    )
                    throwable is HttpException && throwable.code() == 503 -> Maintenance
                    throwable is HttpException && throwable.code() == 504 -> Offline
                    throwable is HttpException && throwable.code() == 404 -> {
                        NotFound(throwable)
                    }
                    throwable is HttpException -> Http(throwable)
                    // After the HTTP cases come transport failures: a timeout gives Timeout, an
                    // unknown host or refused connection gives Offline, and anything else gives
                    // Default.
                    throwable is SocketTimeoutException -> Timeout
                    throwable is UnknownHostException -> Offline
                    throwable is ConnectException -> Offline
                    else -> Default
                }

                /**
                 * A null detail falls back to the generic error message resource; otherwise the
                 * text is wrapped as a plain StringResource.
                 */
                private fun descriptionOf(detailedMessage: String?): StringResource =
                    detailedMessage?.let(StringResource::String)
                        ?: StringResource.Resource(R.string.errorGenericMessage)

                // Each parser tries one known error body shape; the first non-null result wins.
                private fun responseDescription(throwable: HttpException): StringResource {
                    // A missing response, or one marked successful, has no error body worth
                    // parsing, so the generic description is used.
                    val response = throwable.response() ?: return descriptionOf(null)
                    if (response.isSuccessful) return descriptionOf(null)
                    // The error body stream is read once here and the resulting string is shared
                    // by all three parsers.
                    val body = response.errorBody()?.string().orEmpty()
                    val gson = JsonProvider.json
                    // For example, the body {"error":{"message":"Bad"}} is matched by the first
                    // parser, and the description becomes "Bad".
                    val parsers = listOf<() -> DetailedMessage?>(
                        { gson.fromJson(body, OptionalWrapper::class.java)?.error },
                        { gson.fromJson(body, OptionalError::class.java) },
                        { gson.fromJson(body, OptionalMessage::class.java) }
                    )
                    // runCatching turns a parser that throws on a body of the wrong shape into
                    // null, so the search moves on to the next parser.
                    val errorMessage = parsers.firstNotNullOfOrNull { parser ->
                        runCatching(parser).getOrNull()
                    }
                    return descriptionOf(errorMessage?.detailedMessage)
                }
            }
        }

        /**
         * Matches a body whose error field is itself an object carrying message and validations.
         */
        private data class OptionalWrapper(val error: OptionalMessage)

        interface DetailedMessage {
            val detailedMessage: String?
        }

        /**
         * Matches a body whose error field is a plain string.
         */
        private data class OptionalError(val error: String?) : DetailedMessage {
            override val detailedMessage: String?
                get() = error
        }

        private data class OptionalValidations(
            val base: List<String>?,
            @SerializedName("task_id")
            val task: List<String>?,
            @SerializedName("request_code")
            val request: List<String>?
        ) {
            /**
             * Uses the first non-null list in the order base, task_id, request_code and keeps at
             * most two entries, so base ["a","b","c"] gives "a\nb".
             */
            val validationDetails: String?
                get() = (base ?: task ?: request)?.take(2)?.joinToString("\n")
        }

        private data class OptionalMessage(
            val message: String? = null,
            private val id: String = "",
            private val status: Int = 0,
            private val validations: OptionalValidations? = null
        ) : DetailedMessage {
            /**
             * When validation details exist they go on a new line after the message; otherwise the
             * message alone is returned.
             */
            override val detailedMessage: String?
                get() = validations?.validationDetails?.let { details ->
                    "$message\n$details"
                } ?: message
        }
    }

    companion object {
        fun from(
            context: Context,
            messageResId: Int,
            duration: Duration = Duration.LONG
        ): Message = from(
            context = context,
            message = messageResId.toString(context),
            duration = duration
        )

        fun from(
            context: Context,
            message: StringResource,
            duration: Duration = Duration.LONG
        ): Message = from(
            context = context,
            message = message.toString(context).toString(),
            duration = duration
        )

        /**
         * The caller's ErrorMessage is used if given, otherwise one is built from the throwable;
         * asError() then sets isError back to true after the String overload cleared it.
         */
        fun from(
            context: Context,
            throwable: Throwable,
            errorMessage: ErrorMessage? = null,
            duration: Duration = Duration.LONG
        ): Message = from(
            context = context,
            message = errorMessage?.message
                ?: ErrorMessage(context = context, throwable).message,
            duration = duration
        ).asError()

        /**
         * Every overload ends here, with empty id, zero status, no documentation URL, isError
         * false and showActionButton and isAlert at their defaults.
         */
        fun from(
            context: Context,
            message: String,
            duration: Duration = Duration.LONG
        ): Message = Message(
            message = message,
            id = "",
            status = 0,
            documentationUrl = null
        ).duration(duration = duration).asError(false).context(context = context)

        fun from(context: Context, resourceId: Int): Message =
            from(context, message = resourceId.toString(context))

        /**
         * The resource text is resolved together with param through the context toString
         * extension.
         */
        fun from(context: Context, resourceId: Int, param: String): Message =
            from(context, message = resourceId.toString(context, param))
    }
}
