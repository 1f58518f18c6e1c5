/*
 * Defines a parameter that must get a value before it is read. withValue builds a fresh holder on
 * each call: it starts empty, each assignValue replaces the value, and value() throws
 * IllegalStateException until one is assigned.
 */
package io.github.privania.kcli.parameter

import io.github.privania.kcli.command.CommandNode
import io.github.privania.voxeladium.Maybe

class RequiredParameter<T>(
    override val node: CommandNode,
    name: String,
    override val shortName: Char,
    override val type: ParamType<T>,
    override val description: String?,
    override val valueName: String,
) : NodeParameter<T>(name) {
    override fun usage(verbose: Boolean): String {
        // Usage text is rendered by the value type from this definition.
        return type.usageString(this, verbose)
    }

    override fun withValue(): ParsingParameter<T> {
        return object : ParsingParameter<T>(this) {
            private var value: Maybe<T> = Maybe.No
            override fun value(): T {
                return value.let {
                    check(it is Maybe.Yes) {
                        "Parameter value is not yet initialized. Make sure to parse the program arguments first."
                    }
                    it.value
                }
            }

            override fun assignValue(value: String) {
                // If parse throws, the previous value stays unchanged.
                this.value = Maybe.Yes(parse(value))
            }
        }
    }
}
