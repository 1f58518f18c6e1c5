// Stand-in for the voxeladium library (a library of the same maker that can't be had here):
// only the members kcli calls.
package io.github.privania.voxeladium

/** A value that may be absent: [No] holds nothing, [Yes] holds [Yes.value]. */
sealed interface Maybe<out T> {
    object No : Maybe<Nothing>

    class Yes<T>(val value: T) : Maybe<T>
}
