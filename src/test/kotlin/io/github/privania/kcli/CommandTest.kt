/*
 * Builds three commands whose onExecute blocks record what they receive: Git, with nested
 * subcommands, writes to log, and Copy and Types write to values. Each test drives one of them
 * through run, parseAndExecute, parse(...).execute() or parseNode, then compares the record with
 * an expected list. Wrong input is checked as a SyntaxException subclass thrown by parseAndExecute
 * or parseNode.
 */
package io.github.privania.kcli

import io.github.privania.kcli.command.Command
import io.github.privania.kcli.command.Subcommand
import io.github.privania.kcli.command.parseNode
import io.github.privania.kcli.parameter.NamedChoice
import io.github.privania.kcli.parameter.ParamType
import io.github.privania.kcli.parameter.nullable
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull

/**
 * LIGHT_GREEN is typed as "pale" and the others in flat case, such as "darkblue"; once a
 * choiceName is set, the flat-case name "lightgreen" is refused.
 */
enum class Color(override val choiceName: String? = null) : NamedChoice { RED, DARK_BLUE, LIGHT_GREEN("pale") }

/** `git <on> [color] status|push|remote ...`, recording what its onExecute block was given. */
class Git : Command("git") {
    override val description = "Keeps track of files."
    val on = required("on", 'o', ParamType.Boolean, description = "Whether it is on")
    val color = optional("color", 'c', ParamType.Choice<Color>(), Color.RED, description = "The output's color")
    /**
     * Holds one entry for each block that ran, in run order, so a test can compare the whole
     * sequence.
     */
    val log = mutableListOf<String>()

    inner class Status : Subcommand("status", this@Git) {
        override val description = "Shows the changes."
        val short = optional("short", 's', ParamType.Boolean, description = "One line a file")
    }

    inner class Push : Subcommand("push", this@Git)

    inner class Remote : Subcommand("remote", this@Git) {
        inner class Add : Subcommand("add", this@Remote) {
            val url = required("url", 'u', ParamType.String)
        }

        val add = Add()

        /**
         * Registering add under remote gives the tree git, then remote, then add.
         */
        init { registerSubcommands(add) }
    }

    val status = Status()
    val push = Push()
    val remote = Remote()

    init {
        registerSubcommands(status, push, remote)
        onExecute {
            log += "git ${on.value()} ${color.value()}"
            status.invoke { log += "status ${short.value()}" }
            push.invoke { log += "push" }
            remote.invoke {
                log += "remote"
                // The nested invoke means "add" can only be logged after "remote".
                add.invoke { log += "add ${url.value()}" }
            }
        }
    }
}

/** `copy <source> <count> [inputFile] [--force] [--all] [note]`, keeping the values it was given. */
class Copy : Command("copy") {
    val source = required("source", 's', ParamType.String)
    val count = required("count", 'c', ParamType.Int)
    /**
     * "in.txt" is the value whenever no third positional or --input-file argument is given.
     */
    val inputFile = optional("inputFile", 'i', ParamType.String, "in.txt")
    val force = optional("force", 'f', ParamType.Boolean)
    val all = optional("all", 'a', ParamType.Boolean)
    val note = optional("note", 'n', ParamType.String.nullable)
    /**
     * Each execute replaces values, so one Copy can be reused and every call is checked on its
     * own.
     */
    var values: List<Any?> = emptyList()

    init {
        onExecute {
            values = listOf(source.value(), count.value(), inputFile.value(), force.value(), all.value(), note.value())
        }
    }
}

/**
 * Every parameter is optional with a default, so any subset can be given; the test sets each at or
 * past the limit of a smaller type.
 */
class Types : Command("types") {
    val params = listOf(
        optional("string", 's', ParamType.String, ""),
        optional("byte", 'b', ParamType.Byte, 0),
        optional("short", 'h', ParamType.Short, 0),
        optional("int", 'i', ParamType.Int, 0),
        optional("long", 'l', ParamType.Long, 0),
        optional("ubyte", 'B', ParamType.UByte, 0u),
        optional("ushort", 'H', ParamType.UShort, 0u),
        optional("uint", 'I', ParamType.UInt, 0u),
        optional("ulong", 'L', ParamType.ULong, 0u),
        optional("float", 'f', ParamType.Float, 0f),
        optional("double", 'd', ParamType.Double, 0.0),
        optional("bool", 'o', ParamType.Boolean),
        optional("nullable", 'n', ParamType.Int.nullable),
    )
    var values: List<Any?> = emptyList()

    init { onExecute { values = params.map { it.value() } } }
}

class CommandTest {
    /**
     * A new Copy is built for each call, so values set by one call cannot leak into the next.
     */
    private fun copy(vararg args: String) = Copy().apply { parseAndExecute(arrayOf(*args)) }.values

    @Test
    fun `positional arguments fill parameters in order through each entry point`() {
        val command = Copy()
        // Positional arguments fill source, count, inputFile, force, all and note in declaration
        // order; for example, "true" in fourth place sets force.
        command.run(arrayOf("a.txt", "3"))
        assertEquals(listOf("a.txt", 3, "in.txt", false, false, null), command.values)
        command.parseAndExecute(arrayOf("b.txt", "4", "out.txt", "true"))
        assertEquals(listOf("b.txt", 4, "out.txt", true, false, null), command.values)
        command.parse(arrayOf("c.txt", "5", "x", "false", "true", "hi")).execute()
        assertEquals(listOf("c.txt", 5, "x", false, true, "hi"), command.values)
    }

    @Test
    fun `named arguments take long, short, combined and kebab-case names`() {
        // "-fa" sets both one-letter flags, "--input-file" is the kebab-case form of inputFile,
        // and a Boolean named with no value reads as true.
        assertEquals(listOf("a", 3, "x.txt", true, true, null), copy("--source=a", "-c=3", "--input-file=x.txt", "-fa"))
        // Named arguments can come in any order.
        assertEquals(listOf("a", 3, "in.txt", true, false, null), copy("--force", "--count=3", "--source=a"))
    }

    @Test
    fun `a named argument in its own slot keeps later positional ones allowed`() {
        // "--source=a" takes the first slot, so "3" still fills count; in the second call, -f is
        // named after all six positionals.
        assertEquals(listOf("a", 3, "y", false, false, null), copy("--source=a", "3", "-i=y"))
        assertEquals(listOf("a", 3, "x", true, false, "n"), copy("a", "3", "x", "false", "false", "n", "-f"))
    }

    @Test
    fun `each value type is parsed to its own type`() {
        val command = Types()
        // Each value is just past the range of the next smaller type: 300 for a byte, 70000 for a
        // short, 5000000000 for an Int.
        command.parseAndExecute(arrayOf("--string=text", "--byte=-8", "--short=300", "--int=70000", "--long=5000000000",
            "--ubyte=255", "--ushort=65535", "--uint=4000000000", "--ulong=18446744073709551615",
            "--float=1.5", "--double=2.25", "--bool"))
        assertEquals(listOf<Any?>("text", (-8).toByte(), 300.toShort(), 70000, 5000000000L, 255u.toUByte(),
            65535u.toUShort(), 4000000000u, ULong.MAX_VALUE, 1.5f, 2.25, true, null), command.values)
    }

    @Test
    fun `a nullable takes null as no value and a quoted null as text`() {
        // A bare null gives null, but a quoted one gives the text "null"; for int? the quoted form
        // is a syntax error instead, as MessageTest shows.
        assertNull(copy("a", "1", "--note=null")[5])
        assertEquals("null", copy("a", "1", "--note=\"null\"")[5])
        assertEquals("none", copy("a", "1", "--note=none")[5])
    }

    @Test
    fun `choices are named in flat case or by their choice name`() {
        // "push" is needed because Git's subcommands are required.
        fun color(arg: String) = Git().apply { parseAndExecute(arrayOf("true", arg, "push")) }.log.first()
        assertEquals("git true DARK_BLUE", color("darkblue"))
        assertEquals("git true LIGHT_GREEN", color("pale"))
        assertFailsWith<SyntaxException.IllegalChoice> { color("lightgreen") }
    }

    @Test
    fun `only the subcommands given are invoked, in parse order, with every node's parameters`() {
        // "-s" after "status" belongs to status; color keeps its default RED, and push and remote
        // log nothing.
        assertEquals(listOf("git false RED", "status true"), Git().apply { run(arrayOf("false", "status", "-s")) }.log)
        assertEquals(listOf("git true DARK_BLUE", "remote", "add https://x"),
            Git().apply { run(arrayOf("true", "darkblue", "remote", "add", "https://x")) }.log)
    }

    @Test
    fun `a subcommand name fills an optional slot but not a required one`() {
        // With "true push", push is taken as the subcommand and color keeps RED; with "push"
        // alone, it is read as the required Boolean on and fails.
        assertEquals(listOf("git true RED", "push"), Git().apply { parseAndExecute(arrayOf("true", "push")) }.log)
        assertFailsWith<SyntaxException.WrongType> { Git().parseNode(listOf("push")) }
    }

    @Test
    fun `parseNode returns the tree of nodes, parameters and values`() {
        val git = Git()
        val result = git.parseNode(arrayOf("true", "remote", "add", "https://x"))
        assertEquals(git, result.node)
        // parsedParameters holds the defaulted color too, in declaration order.
        assertEquals(listOf("on" to true, "color" to Color.RED), result.parsedParameters.map { it.name to it.value() })
        val remote = result.parsedSubcommand!!
        assertEquals(git.remote, remote.node)
        assertEquals(git.remote.add, remote.parsedSubcommand!!.node)
        assertEquals("https://x", remote.parsedSubcommand!!.parsedParameters.single().value())
        // The leaf add has no further subcommand.
        assertNull(remote.parsedSubcommand!!.parsedSubcommand)
    }
}
