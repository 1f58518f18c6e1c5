/*
 * Declares the sealed base exception for command-line parsing failures, which carries an optional
 * usage message, plus a list-joining helper for error text.
 */
package io.github.privania.kcli

/** Thrown whenever something isn't right about the command. */
sealed class ParsingException(
        message: String? = null,
        val usageMessage: UsageMessage? = null,
        cause: Throwable? = null
) : RuntimeException(message, cause)

/**
 * Joins items in English form: [a, b] gives "a and b", [a, b, c] gives "a, b, and c", and an empty
 * list gives "".
 */
internal fun <T> List<T>.joinWithAnd(transform: ((T) -> CharSequence)? = null): CharSequence {
    return when (size) {
        0 -> ""
        1 -> transformOrToString(this[0], transform)
        2 -> "${transformOrToString(this[0], transform)} and " +
                transformOrToString(this[1], transform)
        else -> dropLast(1).joinToString(
                transform = transform
        ) + ", and " + transformOrToString(last(), transform)
    }
}

/**
 * Falls back to toString when no transform is given.
 */
private fun <T> transformOrToString(value: T, func: ((T) -> CharSequence)?): CharSequence = func?.invoke(value) ?: value.toString()
