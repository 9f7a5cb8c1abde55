package com.dalmetix.motimate.extensions

/**
 * One "key: value" line per entry, indented by [indent] levels of two spaces. Nested maps and
 * collections continue on the following lines, one level deeper, for example "a:\n  b: 1".
 */
fun Map<String, Any?>.toPrettyString(indent: Int = 0): String = prettyLines(this, indent)

private fun prettyLines(map: Map<*, *>, indent: Int): String =
    map.entries.joinToString("\n") { (key, value) -> "${"  ".repeat(indent)}$key:${prettyValue(value, indent + 1)}" }

private fun prettyValue(value: Any?, indent: Int): String = when {
    value is Map<*, *> && value.isNotEmpty() -> "\n" + prettyLines(value, indent)
    value is Collection<*> && value.isNotEmpty() ->
        "\n" + value.joinToString("\n") { "${"  ".repeat(indent)}-${prettyValue(it, indent + 1)}" }
    else -> " $value"
}
