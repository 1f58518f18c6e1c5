@file:JvmName("ParamTypeKt")

package io.github.privania.kcli.parameter

/**
 * Each access builds a new NullableImpl around the receiver.
 */
val <T> ParamType<T>.nullable: ParamType.Nullable<T>
	get() {
		return NullableImpl(this)
	}
