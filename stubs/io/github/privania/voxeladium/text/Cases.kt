// Stand-in for the voxeladium library (a library of the same maker that can't be had here):
// only the members kcli calls.
package io.github.privania.voxeladium.text

/** A way of writing words as one name: joined by [separator], all upper or all lower case. */
sealed class Case(private val separator: String, private val upperCase: Boolean) {
    internal fun split(text: String): List<String> =
        if (separator.isEmpty()) listOf(text) else text.split(separator)

    internal fun join(words: List<String>): String =
        words.joinToString(separator) { if (upperCase) it.uppercase() else it.lowercase() }
}

/** `input-file` */
object KebabCase : Case("-", upperCase = false)

/** `inputfile` */
object FlatCase : Case("", upperCase = false)

/** `INPUT_FILE` */
object ScreamingSnakeCase : Case("_", upperCase = true)

object Cases {
    /** Writes [text], written in the case [from], in the case [to]. */
    fun convert(text: String, from: Case, to: Case): String = to.join(from.split(text))
}

/** Writes this name, in camel, snake, kebab or space-separated case, in the case [to]. */
fun String.convert(to: Case): String =
    to.join(split(Regex("[-_\\s]+|(?<=[a-z0-9])(?=[A-Z])")).filter { it.isNotEmpty() })
