package io.github.privania.kcli

/** Thrown whenever something isn't right about the command. */
sealed class ParsingException(
        message: String? = null,
        val usageMessage: UsageMessage? = null,
        cause: Throwable? = null
) : RuntimeException(message, cause)
