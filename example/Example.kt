/*
 * Defines a `paint` command with one required parameter, three optional ones and two optional
 * subcommands. The onExecute block prints every parsed value, then hands one block to each
 * subcommand's invoke.
 */
package example

import io.github.privania.kcli.command.Command
import io.github.privania.kcli.command.Subcommand
import io.github.privania.kcli.parameter.ParamType
import io.github.privania.kcli.parameter.nullable

enum class Color { RED, DARK_BLUE, LIGHT_GREEN }

/** The example program: `paint <inputFile> [color] [--verbose] [layers] [preview|save ...]`. */
class Paint : Command("paint") {
    override val description = "Paints a picture file."

    val inputFile = required("inputFile", 'i', ParamType.String, description = "The file to paint")
    val color = optional("color", 'c', ParamType.Choice<Color>(), Color.RED, description = "The paint's color")
    val verbose = optional("verbose", 'v', ParamType.Boolean, description = "Tells more")
    /**
     * Being nullable with no default, layers stays null when not given, as the note parameter does
     * in CommandTest.
     */
    val layers = optional("layers", 'l', ParamType.Int.nullable, description = "How many layers, or none for all")

    inner class Preview : Subcommand("preview", this@Paint) {
        override val description = "Shows the picture before it is painted."
        val zoom = optional("zoom", 'z', ParamType.Double, 1.0, description = "The zoom factor")
    }

    inner class Save : Subcommand("save", this@Paint) {
        override val description = "Saves the painted picture."
        val target = required("target", 't', ParamType.String, description = "The file to save to")
    }

    /**
     * The subcommands are held as fields so that onExecute can reach them, and their parameters,
     * through invoke.
     */
    val preview = Preview()
    val save = Save()

    init {
        // With required = false the command runs with no subcommand; Git in CommandTest leaves
        // this out, and giving it no subcommand fails with "A subcommand is required".
        registerSubcommands(preview, save, required = false)
        onExecute {
            println("input-file = ${inputFile.value()}")
            println("color = ${color.value()}")
            println("verbose = ${verbose.value()}")
            println("layers = ${layers.value()}")
            // The block is run with Preview as its receiver, which is why zoom resolves without
            // qualification.
            preview.invoke { println("preview: zoom = ${zoom.value()}") }
            save.invoke { println("save: target = ${target.value()}") }
        }
    }
}

fun main(args: Array<String>) = Paint().run(args)
