package io.github.privania.kcli.parameter

import io.github.privania.voxeladium.text.KebabCase
import io.github.privania.voxeladium.text.convert

sealed class NodeParameter<T>(name: String) : Parameter<T> {
    /**
     * Converted once here; toString and usage show the kebab-case form, not the name passed in.
     */
    override val name = name.convert(KebabCase)

    override fun toString() = "'$name'"

    /** @return a parsing view of this parameter that holds the value read from the last parsed args */
    internal abstract fun withValue(): ParsingParameter<T>
}
