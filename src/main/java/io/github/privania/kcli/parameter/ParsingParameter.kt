/*
 * Adds a value slot to a parameter definition: descriptive properties, usage and toString all
 * forward to the wrapped definition, and subclasses store what assignValue parses through the
 * definition's type.
 */
package io.github.privania.kcli.parameter

abstract class ParsingParameter<T>(val nodeParam: NodeParameter<T>) : Parameter<T> {
    override val description get() = nodeParam.description
    override val name get() = nodeParam.name
    override val node get() = nodeParam.node
    override val shortName get() = nodeParam.shortName
    override val type get() = nodeParam.type
    override val valueName get() = nodeParam.valueName
    override fun usage(verbose: Boolean): String {
        return nodeParam.usage(verbose)
    }

    /**
     * True only when the wrapped definition is a RequiredParameter.
     */
    val isRequired get() = nodeParam is RequiredParameter<*>
    abstract fun value(): T
    abstract fun assignValue(value: String)

    override fun toString(): String {
        return nodeParam.toString()
    }

    protected fun parse(value: String): T = type.parse(value, nodeParam)
}
