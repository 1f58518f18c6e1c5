/*
 * Describes a command parameter: its owning node, long and short names, value type, help text and
 * usage rendering.
 */
package io.github.privania.kcli.parameter

import io.github.privania.kcli.command.CommandNode

interface Parameter<T> {
    val node: CommandNode
    val name: String
    val shortName: Char
    val type: ParamType<T>
    val description: String?
    val valueName: String

    fun usage(verbose: Boolean = false): String
}
