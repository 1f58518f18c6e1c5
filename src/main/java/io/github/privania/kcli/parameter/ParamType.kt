/*
 * Turns raw command-line argument strings into typed values and builds the usage text for each
 * parameter. Each ParamType pairs a display name with parse, which receives the raw string and its
 * NodeParameter so that errors can name that parameter. usageString and defaultString supply the
 * help output. The Choice factory builds a choice type from an enum's constants, and the nullable
 * property wraps any type so that it also accepts a literal null.
 */
package io.github.privania.kcli.parameter

import io.github.privania.kcli.SyntaxException
import io.github.privania.voxeladium.text.Cases
import io.github.privania.voxeladium.text.FlatCase
import io.github.privania.voxeladium.text.ScreamingSnakeCase

interface ParamType<T> {
	val name: kotlin.String

	/**
	 * An optional parameter shows its default only when showDefault is set, and that text comes
	 * from the parameter's own defaultString.
	 */
	fun usageString(param: NodeParameter<*>, showDefault: kotlin.Boolean = false): kotlin.String =
		if (showDefault && param is OptionalParameter) "<${param.valueName}: ${param.type.name} = ${param.defaultString()}>"
		else "<${param.valueName}: ${param.type.name}>"

	fun defaultString(value: T): kotlin.String = value.toString()

	fun parse(string: kotlin.String, param: NodeParameter<*>): T

	interface Choice<T> : ParamType<T> {
		override val name: kotlin.String get() = "choice"

		val choices: Map<kotlin.String, T>
		val choiceStrings: List<kotlin.String>

		/**
		 * Lists the accepted keys separated by |, and for an optional parameter appends its
		 * default whether or not showDefault is set.
		 */
		override fun usageString(param: NodeParameter<*>, showDefault: kotlin.Boolean): kotlin.String {
			val choiceNames = choices.keys.joinToString(separator = "|")

			return if (param is OptionalParameter)
				"$choiceNames = ${param.defaultString()}"
			else choiceNames
		}
	}


	companion object {
		inline fun <reified T : Enum<T>> Choice(): Choice<T> {
			return object : Choice<T> {
				/**
				 * A NamedChoice with a non-null choiceName is keyed by that name and any other
				 * constant by its flat-case name; associateBy keeps the last constant when two
				 * keys collide.
				 */
				override val choices = enumValues<T>().associateBy {
					if (it is NamedChoice && it.choiceName != null)
						it.choiceName!!
					else
						flatCase(it)
				}

				override val choiceStrings = choices.keys.toList()

				// Default values are shown by their flat-case enum name, not by a NamedChoice name.
				override fun defaultString(value: T): kotlin.String = flatCase(value)

				/**
				 * The input must match a key exactly, and an unknown string raises IllegalChoice
				 * listing every accepted key.
				 */
				override fun parse(string: kotlin.String, param: NodeParameter<*>): T = choices[string]
					?: throw SyntaxException.IllegalChoice(
						param,
						choiceStrings,
						string
					)

				private fun flatCase(value: Enum<*>): kotlin.String =
					Cases.convert(value.name, ScreamingSnakeCase, FlatCase)

			}
		}
	}

	object String : ParamType<kotlin.String> {
		override val name: kotlin.String = "string"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.String = string
	}

	object Byte : ParamType<kotlin.Byte> {
		override val name: kotlin.String = "byte"

		/**
		 * The numeric types rely on Kotlin's string conversions, which throw NumberFormatException
		 * for malformed or out-of-range text, such as "300" for Byte.
		 */
		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.Byte =
			string.toByte()
	}

	object UByte : ParamType<kotlin.UByte> {
		override val name: kotlin.String = "u_byte"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.UByte =
			string.toUByte()
	}

	object Short : ParamType<kotlin.Short> {
		override val name: kotlin.String = "short"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.Short =
			string.toShort()
	}

	object UShort : ParamType<kotlin.UShort> {
		override val name: kotlin.String = "u_short"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.UShort =
			string.toUShort()
	}

	object Int : ParamType<kotlin.Int> {
		override val name: kotlin.String = "int"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.Int =
			string.toInt()
	}

	object UInt : ParamType<kotlin.UInt> {
		override val name: kotlin.String = "u_int"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.UInt =
			string.toUInt()
	}

	object Long : ParamType<kotlin.Long> {
		override val name: kotlin.String = "long"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.Long =
			string.toLong()
	}

	object ULong : ParamType<kotlin.ULong> {
		override val name: kotlin.String = "u_long"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.ULong =
			string.toULong()
	}

	object Float : ParamType<kotlin.Float> {
		override val name: kotlin.String = "float"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.Float =
			string.toFloat()
	}

	object Double : ParamType<kotlin.Double> {
		override val name: kotlin.String = "double"

		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.Double =
			string.toDouble()
	}

	object Boolean : ParamType<kotlin.Boolean> {
		override val name: kotlin.String = "bool"

		/**
		 * An optional boolean is shown as a flag by its long and short names instead of as a
		 * value.
		 */
		override fun usageString(param: NodeParameter<*>, showDefault: kotlin.Boolean): kotlin.String =
			if (param is OptionalParameter) "--${param.name}|-${param.shortName}"
			else "true|false"

		/**
		 * Only exactly "true" or "false" is accepted; any other text, including "True", throws
		 * IllegalArgumentException.
		 */
		override fun parse(string: kotlin.String, param: NodeParameter<*>): kotlin.Boolean =
			string.toBooleanStrict()
	}

	interface Nullable<T> : ParamType<T?> {
		// type will has to be provided in each instance of Nullable implementation
		val type: ParamType<T>

		override val name: kotlin.String get() = "${type.name}?"

		/**
		 * A bare null becomes null, while a quoted "null" passes the text itself, which only the
		 * String type accepts.
		 */
		override fun parse(string: kotlin.String, param: NodeParameter<*>): T? = when {
			string == "null" -> null
			string == "\"null\"" -> when (type) {
				// The range 1..<lastIndex drops both quotes: for the six-character input, indices
				// 1 to 4 give null as plain text.
				String -> type.parse(
					string.slice(1..<string.lastIndex),
					param
				)
				else -> throw SyntaxException.WrongType(param, string)
			}
			else -> type.parse(string, param)
		}
	}
}

/**
 * Each access builds a new NullableImpl around the receiver, with no caching.
 */
val <T> ParamType<T>.nullable: ParamType.Nullable<T>
	get() {
		return NullableImpl(this)
	}
