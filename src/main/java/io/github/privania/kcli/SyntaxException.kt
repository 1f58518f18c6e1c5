/*
 * Defines each syntax failure the parser can report as a subclass of one sealed exception. Each
 * subclass builds its message from the offending input and most attach a UsageMessage for the
 * relevant node. Which usage sections show varies: unknown names show parameters, and an unknown
 * subcommand shows subcommands. Since the hierarchy sits under ParsingException, one catch of that
 * type handles all of these.
 */
package io.github.privania.kcli

import io.github.privania.kcli.command.CommandNode
import io.github.privania.kcli.parameter.Parameter

/**
 * Thrown to show that the syntax of the command is wrong. This is thrown if a parameter cannot be found,
 * or a mandatory parameter was not given, or if any other syntactical error was found.
 */
sealed class SyntaxException(message: String,
                             usageMessage: UsageMessage? = null,
                             cause: Throwable? = null)
    : ParsingException(message, usageMessage, cause) {

    /**
     * Compares parameters.size with args.size in the message, e.g. "There are 2 parameters total,
     * but 3 arguments were given."; only the default usage sections are shown.
     */
    class TooManyArgs(node: CommandNode,
                      parameters: List<Parameter<*>>,
                      args: List<String>)
        : SyntaxException(
            message = "There are ${parameters.size} parameters total, but ${args.size} arguments were given.",
            usageMessage = UsageMessage(node)
    )

    /**
     * The missing parameters are listed with joinWithAnd using their toString, so two missing give
     * "(a and b)".
     */
    class MissingRequiredParameters(node: CommandNode,
                                    missing: List<Parameter<*>>)
        : SyntaxException(
            message = "There are ${missing.size} missing required parameters (${missing.joinWithAnd()}).",
            usageMessage = UsageMessage(node)
    )

    class MissingRequiredSubcommand(node: CommandNode)
        : SyntaxException(
            "A subcommand is required for the command node $node, but one was not given.",
            UsageMessage(node)
    )

    /**
     * Shows the node's parameters so the user can see which long names exist.
     */
    class NameNotFound(node: CommandNode,
                       name: String)
        : SyntaxException(
            message = "There is no parameter named \"$name\".",
            usageMessage = UsageMessage(node, showParameters = true)
    )

    class ShortNameNotFound(node: CommandNode, shortName: Char)
        : SyntaxException(
        message = "There is no parameter with a short name of \"$shortName\".",
        usageMessage = UsageMessage(node, showParameters = true)
    )

    /**
     * Raised when a short-name token holds more than one character.
     */
    class IllegalShortName(node: CommandNode, givenName: String)
        : SyntaxException(
        message = "\"$givenName\" is an invalid parameter short name; short names cannot be longer than one character.",
        usageMessage = UsageMessage(node, showParameters = true))

    /**
     * The usage message comes from the parameter's own node, and cause is kept so the underlying
     * conversion failure stays in the exception chain.
     */
    class WrongType(param: Parameter<*>, givenValue: String, cause: Throwable? = null)
        : SyntaxException(
            message = "A value of type '${param.type.name}' was expected for the parameter $param, but \"$givenValue\" was found instead.",
            usageMessage = UsageMessage(param.node),
            cause = cause
    )

    class IllegalChoice @PublishedApi internal constructor(param: Parameter<*>, choices: List<String>, givenChoice: String)
        : SyntaxException(
            message = "\"$givenChoice\" is not a valid choice for the parameter $param; Valid choices are ${choices.joinWithAnd()}.",
            usageMessage = UsageMessage(param.node)
    )

    /**
     * Lists the node's subcommands via joinWithAnd in the message.
     */
    class IllegalSubcommand(node: CommandNode, givenSubcommand: String)
        : SyntaxException(
            message = "\"$givenSubcommand\" is not a valid subcommand for the command node $node. Valid subcommands are ${node.subcommands.joinWithAnd()}.",
            usageMessage = UsageMessage(node, showSubcommands = true)
    )

    /**
     * Carries no usage message, so Command.run prints only the syntax error line for it.
     */
    class IllegalPositionedArgument internal constructor()
        : SyntaxException(message = "Mixing positioned and named arguments is not allowed.")

}
