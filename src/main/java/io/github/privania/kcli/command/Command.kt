package io.github.privania.kcli.command

import io.github.privania.kcli.ParsingException
import io.github.privania.kcli.SyntaxException
import io.github.privania.kcli.parameter.NodeParameter
import io.github.privania.kcli.parameter.ParsingParameter

abstract class Command(name: String) : CommandNode(name) {
    private var executeBlock: (CommandExecutor.() -> Unit)? = null
    /**
     * A later call replaces any earlier block, so only the last registered block runs.
     */
    protected fun onExecute(block: CommandExecutor.() -> Unit) { executeBlock = block }

    fun parse(args: Array<String>): CommandExecutor = ParsedCommand(parseNode(args))
    fun parseAndExecute(args: Array<String>) = parse(args).execute()
    /**
     * Only ParsingException is caught. A HelpException prints just its usage, while an
     * IllegalStateException from execute still propagates.
     */
    fun run(args: Array<String>) {
        try {
            parseAndExecute(args)
        } catch (e: ParsingException) {
            // HelpException is not a SyntaxException, so help output gets no error prefix.
            if (e is SyntaxException) println("Syntax error: ${e.message}")
            e.usageMessage?.apply { println(this) }
        }
    }
    /** Represents the command node that was parsed from a command line. */
    private inner class ParsedCommand(root: ParseResult): CommandExecutor(), ParseResult by root {
        // A map of all the parameters that were used and their associated ParsingParameters.
        private val paramMap: Map<String, ParsingParameter<*>> = generateSequence(root) { it.parsedSubcommand }
                .flatMap { it.parsedParameters }
                .associateBy { it.name }

        // The subcommand queue.
        override val subcommandQueue = ArrayDeque(
                generateSequence(root) { it.parsedSubcommand }
                        .drop(1)
                        .map { it.node }
                        .toList())

        // Make sure onExecute{} was called, then invoke the block with this as the argument.
        override fun execute() {
            // This throws IllegalStateException, which run does not catch.
            if (executeBlock == null) error("onExecute {} block not found. Command cannot execute.")
            executeBlock!!(this)
        }
        // Used instead of NodeParameter<T>.value() of the Command base class - uses parsed values instead.
        override fun <T> NodeParameter<T>.value(): T {
            // paramMap covers the root and every parsed subcommand. When a name repeats,
            // associateBy keeps the last match, so the deepest one wins.
            val parameter = paramMap[this.name]
            if (parameter == null) error("The parameter '${this.name}' is not a parameter of this command.")
            @Suppress("UNCHECKED_CAST")
            return parameter.value() as T
        }
    }
}
