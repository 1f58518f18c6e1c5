package io.github.privania.kcli.command

import io.github.privania.kcli.parameter.NodeParameter

/**
 * Sealed, so outside code cannot subclass it. Command's ParsedCommand supplies the real queue and
 * lookups.
 */
sealed class CommandExecutor {
    /**
     * The subcommand queue.
     *
     * Initially, this contains all the subcommand nodes that were parsed from the command.
     *
     * If a subcommand block is encountered with the T type parameter set to the object at the
     * front of the subcommand queue, then it is considered invoked, access to the block is granted,
     * and the subcommand is removed from the queue.
     */
    @PublishedApi
    internal abstract val subcommandQueue: ArrayDeque<CommandNode>

    /** Execute the command. */
    abstract fun execute()
    /**
     * Get the value of this parameter.
     *
     * This does a map lookup by the parameter's name to get the ParsingParameter<T> equivalent.
     *
     * @throws IllegalStateException if the parameter cannot be found.
     */
    abstract fun <T> NodeParameter<T>.value(): T

    /**
     * Inside the lambda block, this represents the specified subcommand if and only if
     * it was actually used in the command line.
     */
    inline fun <reified T: Subcommand> T.invoke(block: T.() -> Unit) {
        // nothing to invoke if the queue is empty
        if (subcommandQueue.isEmpty()) return
        // get the first command in the queue
        val next = subcommandQueue[0]
        // if it's the subcommand we want, invoke it and remove it from the queue
        if (next is T) {
            // Only the front of the queue is checked, so blocks must run in parse order. The node
            // leaves the queue before its block runs, so the block can invoke a nested subcommand.
            subcommandQueue.removeFirst()
            block(next)
        }
    }
}
