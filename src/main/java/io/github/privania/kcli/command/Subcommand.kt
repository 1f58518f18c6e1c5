package io.github.privania.kcli.command

/**
 * A special type of [CommandNode]
 * that can only be used as a child of another [CommandNode].
 *
 * They can have child subcommands but must be extended from [Subcommand]
 */
abstract class Subcommand(name: String, internal val parent: CommandNode) : CommandNode(name) {

    /**
     * The parent's syntax comes first and is never rendered as terminal.
     */
    override fun syntaxMessage(showName: Boolean, terminal: Boolean) =
        "${parent.syntaxMessage(showName, false)} ${super.syntaxMessage(showName, terminal)}"

    /**
     * Parent parameters are listed before this subcommand's own.
     */
    override fun parameterSection() =
        parent.parameterSection()?.let { it + (super.parameterSection() ?: "") } ?: super.parameterSection()
}
