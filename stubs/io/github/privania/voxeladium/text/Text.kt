// Stand-in for the voxeladium library (a library of the same maker that can't be had here):
// only the members kcli calls.
package io.github.privania.voxeladium.text

object Text {
    /** The line separator of this platform. */
    val lineSeparator: String = System.lineSeparator()

    /** Appends [text], then [lineSeparator]. */
    fun StringBuilder.appendLs(text: CharSequence): StringBuilder = append(text).append(lineSeparator)
}
