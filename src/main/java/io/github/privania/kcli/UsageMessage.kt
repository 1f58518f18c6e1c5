/*
 * Pairs a command node with flags choosing which usage sections to show, and renders the text from
 * the node each time message or toString is read.
 */
package io.github.privania.kcli

import io.github.privania.kcli.command.CommandNode

/** Used to display a usage message in exceptions. */
class UsageMessage(val node: CommandNode,
                   private val showDescriptions: Boolean = false,
                   private val showParameters: Boolean = false,
                   private val showSubcommands: Boolean = false,
                   private val showHelpMessage: Boolean = true) {
    /**
     * Not cached; node.usage runs again on every read.
     */
    val message: String
        get() = node.usage(
                showDescriptions = showDescriptions,
                showParameters = showParameters,
                showSubcommands = showSubcommands,
                showHelpMessage = showHelpMessage
        )

    override fun toString() = message
}
