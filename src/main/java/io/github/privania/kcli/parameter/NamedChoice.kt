/*
 * Contract for types that supply a nullable choiceName string.
 */
package io.github.privania.kcli.parameter

interface NamedChoice {
    val choiceName: String?
}
