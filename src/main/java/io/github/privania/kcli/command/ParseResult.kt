package io.github.privania.kcli.command

import io.github.privania.kcli.parameter.ParsingParameter

/**
 * Represents the result of parsing a command line.
 */
interface ParseResult {

    /**
     * The command node which parsed the line.
     */
    val node: CommandNode

    /**
     * All the parsed parameters provided by [node].
     */
    val parsedParameters: List<ParsingParameter<*>>

    /**
     * The result of this node's subcommand.
     *
     * Null if this node has no parsed subcommand.
     */
    val parsedSubcommand: ParseResult?
}
