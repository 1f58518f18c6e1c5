package io.github.privania.kcli.parameter

/**
 * Created by [nullable]; holds only the wrapped type and adds no behaviour.
 */
internal class NullableImpl<T>(override val type: ParamType<T>) : ParamType.Nullable<T>
