/*
 * Defines a named parameter with a short name and a default value. Its usage text is the type's
 * usage string in square brackets, and withValue creates a fresh holder for each parse that
 * assignValue overwrites.
 */
package io.github.privania.kcli.parameter

import io.github.privania.kcli.command.CommandNode

class OptionalParameter<T>(
    override val node: CommandNode,
    name: String,
    override val shortName: Char,
    override val type: ParamType<T>,
    val default: T,
    override val description: String?,
    override val valueName: String
) : NodeParameter<T>(name) {
    override fun usage(verbose: Boolean) = "[${type.usageString(this, verbose)}]"

    fun defaultString() = type.defaultString(default)

    override fun withValue() = object : ParsingParameter<T>(this@OptionalParameter) {
        // Starting at the default means value() returns it when assignValue is never called.
        private var value: T = this@OptionalParameter.default

        override fun value(): T = value

        override fun assignValue(value: String) {
            this.value = parse(value)
        }
    }
}
