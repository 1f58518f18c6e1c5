package io.github.privania.kcli.command

import io.github.privania.kcli.parameter.NodeParameter
import io.github.privania.kcli.parameter.OptionalParameter
import io.github.privania.kcli.parameter.ParamType
import io.github.privania.kcli.parameter.RequiredParameter
import io.github.privania.voxeladium.text.Text
import io.github.privania.voxeladium.text.Text.appendLs

/**
 * The base type of command nodes such as [Subcommand].
 *
 * @param name The name of this node.
 */
sealed class CommandNode(
    val name: String
) {
    /**
     * The public properties return these same lists typed as read-only, so they show later
     * additions.
     */
    private val _parameters = mutableListOf<NodeParameter<*>>()
    private val _subcommands = mutableListOf<Subcommand>()

    /** The parameters of this node. */
    val parameters: List<NodeParameter<*>> get() = _parameters

    /** The subcommands of this node. */
    val subcommands: List<Subcommand> get() = _subcommands

    /** Whether this command requires a subcommand to be used. */
    var requiresSubcommand = false
        private set

    /** A description of what this command does, or null if it doesn't have one. */
    open val description: String? = null

    /**
     * For example, a node named file prints as 'file'.
     */
    override fun toString(): String =
        "'$name'"

    /** Returns a string representation of a usage message for this command. */
    fun usage(
        showName: Boolean = true,
        showDescriptions: Boolean = true,
        showParameters: Boolean = true,
        showSubcommands: Boolean = true,
        showHelpMessage: Boolean = true
    ): String = buildString {

        // Usage message header
        appendLs("Usage: ${syntaxMessage(showName)}")

        // Description
        if (showDescriptions)
            // The description is preceded by a blank line after the usage header.
            description?.let {
                appendLs(Text.lineSeparator + it)
            }

        // Parameters
        section(showParameters, "Parameters") { parameterSection() }

        // Subcommands
        section(showSubcommands, "Subcommands") { subcommandSection(showDescriptions) }

        // Help message
        if (showHelpMessage)
            appendLs("Include the '--help' or '-h' flag to see this help message.")
    }

    /**
     * Because this is inline and checks the condition first, a hidden section's text is never
     * built.
     */
    private inline fun StringBuilder.section(
        condition: Boolean,
        name: String,
        messageFunc: () -> Any?
    ) {
        if (!condition) {
            return
        }

        // A null message (an empty list) skips the whole section, header included.
        val message = messageFunc() ?: return

        // The header has no line ending of its own. The message begins with a line separator (from
        // usageSection's prefix), so each entry starts on the line below "Parameters:".
        append("${Text.lineSeparator}$name:$message")

    }

    /** Appends a line beginning with '  | ' followed by the provided [text]. */
    private fun StringBuilder.note(text: String) =
        appendLs("  | $text")

    /**
     * Generates the shortened usage message showing which elements a command can take in.
     *
     * For example, `file <param1> <param2> [someOptional=<value>]`
     */
    internal open fun syntaxMessage(showName: Boolean = true, terminal: Boolean = true): String = buildString(1) {
        if (showName) {
            append(name)
        }

        if (parameters.isNotEmpty()) {
            // The leading space separates parameters from the name. With showName false, the
            // result starts with a space.
            parameters.joinTo(this, separator = " ", prefix = " ") { it.usage(true) }
        }

        // When terminal is false, the subcommand alternatives are left out. With subcommands a and
        // b, the result ends in " [a|b [...]]", or " a|b [...]" when a subcommand is required.
        if (terminal && subcommands.isNotEmpty()) {
            subcommands.joinTo(
                this, separator = "|",
                prefix = " ${if (requiresSubcommand) "" else "["}",
                postfix = " [...]${if (requiresSubcommand) "" else "]"}"
            ) { it.name }
        }
    }

    /** Returns an optional parameter section for this command. */
    internal open fun parameterSection(): String? = usageSection(parameters) {
        buildString {
            // Options' names and short names
            appendLs(
                if (it.type == ParamType.Boolean)
                    "--${it.name}${Text.lineSeparator}-${it.shortName}"
                else
                    "--${it.name}=${it.usage()}${Text.lineSeparator}-${it.shortName}=${it.usage()}"
            )

            // The description of the option
            it.description?.let { note(it) }

            // The default value for optional parameters
            if (it is OptionalParameter<*>) {
                note("default = ${it.defaultString()}")
            }
        }
    }

    /** Returns a subcommand section for this command. */
    internal fun subcommandSection(showDescriptions: Boolean): String? = usageSection(subcommands) {
        buildString {
            // The syntax message
            appendLs(it.syntaxMessage())

            // The description of the subcommand
            if (showDescriptions)
                // Only subcommand descriptions follow showDescriptions. Parameter descriptions are
                // always listed.
                it.description?.let { note(it) }
        }
    }

    /** Creates a section for either subcommands or parameters. */
    private fun <T> usageSection(list: List<T>, transform: (T) -> CharSequence): String? =
        if (list.isEmpty()) null
        else
            buildString {
                // The separator is empty because every transformed entry already ends with a line
                // separator from appendLs.
                list.joinTo(this, separator = "", prefix = Text.lineSeparator) {
                    transform(it)
                }
            }

    /** Adds a [RequiredParameter] to this [CommandNode] of type [T]. */
    protected fun <T> required(
        name: String,
        shortName: Char,
        type: ParamType<T>,
        description: String? = null,
        valueName: String = name
    ) = RequiredParameter(this, name, shortName, type, description, valueName).also {
        // Parameters are listed in usage output in the order they are added.
        _parameters.add(it)
    }

    /** Adds an [OptionalParameter] to this [CommandNode] of type [T]. */
    protected fun <T> optional(
        name: String,
        shortName: Char,
        type: ParamType<T>,
        defaultValue: T,
        description: String? = null,
        valueName: String = name
    ) = OptionalParameter(this, name, shortName, type, defaultValue, description, valueName).also {
        _parameters.add(it)
    }

    /**
     * Adds an optional [Boolean].
     * @return An [OptionalParameter] that defaults to `false`.
     */
    protected fun optional(
        name: String,
        shortName: Char,
        type: ParamType.Boolean,
        description: String? = null,
        valueName: String = name
    ): NodeParameter<Boolean> =
        optional(name, shortName, type, false, description, valueName)

    /**
     * Adds an optional parameter of a nullable type.
     * @return An [OptionalParameter] that defaults to `null`.
     */
    protected fun <T> optional(
        name: String,
        shortName: Char,
        type: ParamType.Nullable<T>,
        description: String? = null,
        valueName: String = name
    ): NodeParameter<T?> =
        optional(name, shortName, type, null, description, valueName)

    /** Adds multiple [Subcommand]s to this [CommandNode]. */
    protected fun registerSubcommands(vararg subcommands: Subcommand, required: Boolean = true) {
        _subcommands.addAll(subcommands)
        // Each call overwrites requiresSubcommand, so the last registration decides it.
        // Registering with required = false after a required group makes all subcommands optional.
        this.requiresSubcommand = required
    }
}
