package com.dalmetix.motimate.extensions

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.TextPaint
import androidx.core.graphics.ColorUtils
import com.dalmetix.motimate.model.utils.JsonProvider
import java.io.File
import java.math.BigInteger
import java.net.URLConnection
import java.security.MessageDigest
import java.util.Locale

/**
 * Returns a lowercase copy of this string in the default locale.
 */
fun String.lowercaseDefault(): String =
    lowercase(Locale.getDefault())

/**
 * Returns an uppercase copy of this string in the default locale.
 */
fun String.uppercaseDefault(): String =
    uppercase(Locale.getDefault())

/**
 * Uppercases the string's first character only, returning
 * the modified string as a new one (immutable)
 */
fun String.capitalized(): String =
    // Replace the first character of the string
    // with its first character as an uppercase.
    // substring will get all characters from it, but the first
    if (isNotEmpty())
        "${this[0].uppercase()}${this.substring(1)}"
    else
        this

/**
 * Converts a snake case (cat_sitting_feet) to camel case (catSittingFeet)
 *
 * @receiver String
 * @return String
 */
fun String.toCamelCase(): String {
    val words = split("_")
    if (words.isEmpty())
        return this
    val camel = StringBuilder()
    camel.append(words.first().lowercase())
    for (i in 1 until words.size) {
        // Lowercasing first means "CAT_SITTING" becomes "catSitting".
        camel.append(words[i].lowercase().capitalized())
    }
    return camel.toString()
}

/**
 * Converts a camel case (catSittingFeet) string to snake case (cat_sitting_feet)
 *
 * @receiver String
 * @return String
 */
fun String.toSnakeCase(): String =
    replace(Regex("(?<=[a-zA-Z0-9])[A-Z]")) {
        "_${it.value}"
    }.lowercase()

/**
 * Changes each first word's letter to uppercase and joins words by space
 *
 * @receiver String
 * @return String
 */
fun String.toCapitalizedWords(): String =
    split(" ")
        .asSequence()
        .map { it.lowercase() }
        .map { it.capitalized() }
        .joinToString(" ")

/**
 * Converts camel case string to space-separated capitalized words
 *
 * @return String
 */
fun String.toSpaceDelimitedCapitalizedWords(): String =
        fold(StringBuilder()) { sb, c ->
            sb.apply {
                // The first character never gets a space or capital: "catSitting" becomes "cat
                // Sitting".
                if (c.isUpperCase() && sb.isNotEmpty()) {
                    append(" ")
                }

                append(c)
            }
        }.toString()


/**
 * Checks that the string holds one to eight hex digits
 */
private fun String.isValidColor() = isNotEmpty() && length <= 8 && this.isHexNumber()

/**
 * Parses the String as a color.
 *
 * example: "#FF00FF00".toColor()
 */
fun String.toColor(fallbackColor: Int = Color.WHITE): Int {
    val colorValueStartIndex = if (startsWith("#")) 1 else 0
    val onlyColorValueString = substring(colorValueStartIndex)
    if (!onlyColorValueString.isValidColor()) {
        return fallbackColor
    }

    // Eight or more digits are read as RRGGBBAA with alpha last, so "80FF00FF" gives rgb 0x80FF00
    // and alpha 0xFF. Any digits past the eighth are rejected by isValidColor.
    val (alpha, rgb) = if (onlyColorValueString.length >= 8) {
        onlyColorValueString.substring(6, 8).toInt(16) to onlyColorValueString.substring(0, 6)
    } else {
        // Fewer than eight digits are all taken as RGB at full alpha, so "FFF" parses as 0x000FFF
        // and not as a short form.
        255 to onlyColorValueString
    }

    // setAlphaComponent replaces the top byte, so a seventh digit in the RGB part is overwritten
    // by alpha.
    return ColorUtils.setAlphaComponent(rgb.toInt(16), alpha)
}

/**
 * Converts a string with a percentage value (like "10%") to Float between 0 to 1
 */
fun String.percentageToFloat() =
    try {
        replace("%", "")
            .toFloat() / 100F
    } catch (e: NumberFormatException) {
        // Text that does not parse gives 0. "10%" gives 0.1.
        0F
    }

/**
 * @param maxLength Int Ellipsize only strings that are longer than this value
 */
fun String.ellipsize(maxLength: Int) =
    if (length > maxLength) {
        // One character is reserved for the ellipsis, so the result never exceeds maxLength.
        take(maxLength - 1)
            .trimEnd() + "…"
    } else {
        this
    }

/**
 * Counts unicode code points, so that characters like emojis count as one
 */
fun String.unicodeCharactersCount(): Int =
// codePoints() API counts unicode characters better
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The fallback below counts UTF-16 units, so an emoji there counts as two.
            codePoints().count().toInt()
        } else {
            // Fallback to length for older versions
            length
        }

/**
 * Detects placeholders like %s or %1$s in the string and passes them
 * and the text between them to [handler]
 */
fun String.matchPlaceholders(handler: ((type: StringPlaceholderType, substring: String) -> Unit)) {
    var previousEndIndex = 0

    "%\\d?\\$?[a-z]+"
        .toRegex()
        .findAll(this)
        .forEach { matchedText ->
            val startIndex = matchedText.range.first
            val endIndex = matchedText.range.last
            // substring from previous placeholder's end
            // or from the start of the string
            if (startIndex > previousEndIndex) {
                val subString = substring(previousEndIndex, startIndex)
                handler(StringPlaceholderType.STRING, subString)
            }
            // range.last is inclusive, hence the +1 to include the placeholder's final letter.
            handler(
                StringPlaceholderType.PLACEHOLDER,
                substring(startIndex, endIndex + 1)
            )
            // remember the place of the end of the current placeholder
            previousEndIndex = endIndex + 1;
        }

    // another string after the last placeholder
    if (previousEndIndex < length) {
        val subString = substring(previousEndIndex, length)
        handler(StringPlaceholderType.STRING, subString)
    }
}

fun String.isHexNumber() = all { it.digitToIntOrNull(16) != null }

/**
 * In case this string is default likely path, a special value "/" to indicate this,
 * return [placeholder] string instead of this
 */
fun String.trimDefaultNavigationValue(placeholder: String = "") = if (this == "/") placeholder else this

/**
 * Strips extra space on every line in this text and trims line breaks at the start
 */
fun String.trimAllLines() =
    lines()
        .map { it.trim() }
        .joinToString(separator = "\n")
        .trimStart()

fun String.textBoundsRect(paint: TextPaint) = Rect().apply { paint.getTextBounds(this@textBoundsRect, 0, this@textBoundsRect.length, this) }

/**
 * Splits the string by keeping the delimiters as separate items in the result
 *
 * @return List<String>
 */
fun String.splitWithDelimiters(delimiters: CharSequence): List<String> {
    val result = ArrayList<String>()
    var start = 0
    // The delimiter is matched as one whole string, not as a set of characters. "a,,b" with ","
    // gives [a, ",", ",", b].
    var end = this.indexOf(delimiters.toString(), start)
    while (end >= 0) {
        // Skipping empty pieces keeps adjacent delimiters from adding "" items.
        if (end > start) {
            result.add(this.substring(start, end))
        }
        result.add(delimiters.toString())
        start = end + delimiters.length
        end = this.indexOf(delimiters.toString(), start)
    }
    if (start < this.length) {
        result.add(this.substring(start))
    }
    return result
}

fun String.toFilenameExtension(): Pair<String, String?> {
    val index = lastIndexOf(".")
    return if (index < 0)
        this to null
    else
        substring(0, index) to substring(index, length)
}

fun String.toSafeFilename(): String = Uri.encode(this.replace("..", ".").replace(" .", "."))

fun String.appendSubPath(subpath: String): String {
    var resultPath = this
    var processedSubpath = subpath
    while (processedSubpath.startsWith("/"))
        processedSubpath = processedSubpath.removePrefix("/")

    while (resultPath.endsWith("/"))
        resultPath = resultPath.removeSuffix("/")

    // Exactly one slash joins the parts: "a//" and "/b" give "a/b".
    return "$resultPath/$processedSubpath"
}

fun String.removeServerScheme(): String = this
    .removePrefix("training://")
    .removePrefix("exampleapp://")
    .removePrefix("exampleapp-staging://")
    .removePrefix("exampleapp-training://")
    .removePrefix("exampleapp-training-staging://")

/**
 * Removes the server scheme, "web:" and "https://" urn prefixes
 *
 * E.g.
 * - "web:example.com" -> "example.com"
 * - "https://www.example.com" -> "www.example.com"
 */
fun String.cleanUrn(): String = removeServerScheme()
    .removePrefix("web:")
    .removePrefix("https://")

/**
 * Only the text after the last non-empty colon segment is kept, so "a:b:" gives "b".
 */
fun String.removeServerPrefix(): String = split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().last()

fun String.removeExtension(): String {
    var lastDotPosition = lastIndexOf('.')
    // Requiring a position above zero keeps names like ".env" whole.
    if (lastDotPosition > 0) {
        return substring(0, lastDotPosition)
    }
    return this
}

fun String.withWww() = withPrefix("www.")
fun String.withHttps() = withPrefix("https://")

fun String.withPrefix(prefix: String) = if (!startsWith(prefix, true)) {
    prefix + this
} else this

fun String?.guessContentTypeFromName() = this?.run {
    URLConnection.guessContentTypeFromName(
        replace("#", "_")
    ) ?: ""
} ?: ""

fun String?.isReadableFile(): Boolean {
    return this?.run {
        val file = File(this)

        // This return leaves the whole function, and the elvis branch only handles a null
        // receiver.
        return file.exists() && file.isFile && file.canRead()
    } ?: false
}

fun String.withEndingSlash(): String {
    val fixedText = if (this.endsWith("/"))
        ""
    else
        "/"

    return "$this$fixedText"
}

/**
 * Generates md5 hashed value of the string value. Returns unhashed text on error
 */
fun String.md5(): String = try {
    MessageDigest
        .getInstance("MD5")
        .apply {
            reset()
            update(this@md5.toByteArray())
        }
        .digest()
        .joinToString("") { "%02x".format(it) }
} catch (t: Throwable) {
    // Any failure, including a missing MD5 provider, returns the input unchanged instead of
    // throwing.
    this
}

/**
 * Generates md5 hashed integer value of the string value. Returns String#hashCode() on error
 */
fun String.md5Hash(): Int = try {
    val hash = MessageDigest.getInstance("MD5")
        .apply {
            reset()
            update(this@md5Hash.toByteArray())
        }
        .digest()
        .let {
            // The digest is read as an unsigned number and padded to 32 decimal digits before its
            // character codes are summed.
            BigInteger(1, it).toString(10).padStart(32, '0')
        }
        .sumBy { c -> c.code }
    // Int addition wraps silently on overflow, so the result may be negative.
    hashCode() + hash
} catch (t: Throwable) {
    hashCode()
}

fun String.asJsonMap() = JsonProvider.json.fromJson(this, Map::class.java) as Map<String, *>
inline fun <reified T> String.jsonValue(key: String, fallDown: T? = null): T? {
    val value = asJsonMap()[key] ?: return fallDown
    // A present key whose value has another type throws ClassCastException. Only a missing key or
    // a JSON null gives fallDown.
    return value as T
}

/**
 * This JSON text, indented for reading.
 */
fun String.toPrettyString(): String =
    com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(com.google.gson.JsonParser.parseString(this))
