package io.github.privania.kcli.parameter

/**
 * File-private; holds only the wrapped type and adds no behaviour.
 */
private class NullableImpl<T>(override val type: ParamType<T>) : ParamType.Nullable<T>
