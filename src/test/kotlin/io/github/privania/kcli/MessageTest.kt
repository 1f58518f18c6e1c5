/*
 * Checks the text that Command.run prints for help flags and syntax errors. Standard output is
 * captured into a buffer and compared with expected strings. Help shows the usage, description,
 * parameters and subcommands of the node reached. A syntax error prints a "Syntax error:" line, a
 * short usage and a closing hint line.
 */
package io.github.privania.kcli

import io.github.privania.kcli.command.Command
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class MessageTest {
    /** What [Command.run] prints for [args], with "\n" line endings. */
    private fun Command.output(vararg args: String): String {
        val buffer = ByteArrayOutputStream()
        val out = System.out
        // Autoflush puts every line in the buffer before it is read; the finally block restores
        // System.out even if run throws, so later output is not lost.
        System.setOut(PrintStream(buffer, true))
        try {
            run(arrayOf(*args))
        } finally {
            System.setOut(out)
        }
        // Turning platform line endings into "\n" lets the expected strings match on any system.
        return buffer.toString().replace(System.lineSeparator(), "\n")
    }

    /**
     * These lines appear in the help of git and of each subcommand; choices are listed by their
     * typed names, and on, being required, has no default line.
     */
    private val gitParameters = """
        Parameters:
        --on
        -o
          | Whether it is on
        --color=[red|darkblue|pale = red]
        -c=[red|darkblue|pale = red]
          | The output's color
          | default = red
    """.trimIndent()

    @Test
    fun `help prints the usage of the node reached`() {
        val git = Git()
        assertEquals("""
            >Usage: git true|false [red|darkblue|pale = red] status|push|remote [...]
            >
            >Keeps track of files.
            >
            >$gitParameters
            >
            >Subcommands:
            >git true|false [red|darkblue|pale = red] status [--short|-s]
            >  | Shows the changes.
            >git true|false [red|darkblue|pale = red] push
            >git true|false [red|darkblue|pale = red] remote add [...]
            >
            >""".trimMargin(">"), git.output("--help"))
        // The output of "-h" is usage(showHelpMessage = false) followed by one newline.
        assertEquals(git.usage(showHelpMessage = false) + "\n", git.output("-h"))
        // A subcommand's help lists git's parameters first, then its own, with short defaulting to
        // false.
        assertEquals("""
            >Usage: git true|false [red|darkblue|pale = red] status [--short|-s]
            >
            >Shows the changes.
            >
            >$gitParameters
            >
            >--short
            >-s
            >  | One line a file
            >  | default = false
            >
            >""".trimMargin(">"), Git().output("true", "status", "-h"))
        // Push has no description or parameters of its own, so those sections are absent.
        assertEquals("Usage: git true|false [red|darkblue|pale = red] push\n\n$gitParameters\n\n",
            Git().output("true", "red", "push", "--help"))
    }

    private fun assertSyntaxError(command: Command, args: String, message: String) {
        // The arguments are split on single spaces, so no argument here can contain one.
        val lines = command.output(*args.split(" ").toTypedArray()).lines()
        assertEquals("Syntax error: $message", lines[0])
        assertTrue(lines[1].startsWith("Usage: ${command.name} "), lines[1])
        // The hint is checked third from the end, so exactly two lines must follow it as split by
        // lines().
        assertEquals("Include the '--help' or '-h' flag to see this help message.", lines[lines.size - 3])
    }

    @Test
    fun `a wrong parameter prints its syntax error and a short usage`() {
        assertSyntaxError(Copy(), "a", "There are 1 missing required parameters ('count').")
        assertSyntaxError(Copy(), "--count=1", "There are 1 missing required parameters ('source').")
        // Copy has six parameters in total, but seven positional arguments are given.
        assertSyntaxError(Copy(), "a 1 x true true n extra", "There are 6 parameters total, but 7 arguments were given.")
        assertSyntaxError(Git(), "true --nope=1 push", "There is no parameter named \"nope\".")
        assertSyntaxError(Git(), "true -z push", "There is no parameter with a short name of \"z\".")
        assertSyntaxError(Git(), "true -ab=1 push",
            "\"ab\" is an invalid parameter short name; short names cannot be longer than one character.")
        assertSyntaxError(Copy(), "a x",
            "A value of type 'int' was expected for the parameter 'count', but \"x\" was found instead.")
        assertSyntaxError(Copy(), "a 1 --force=yes",
            "A value of type 'bool' was expected for the parameter 'force', but \"yes\" was found instead.")
        assertSyntaxError(Types(), "--nullable=\"null\"",
            "A value of type 'int?' was expected for the parameter 'nullable', but \"\"null\"\" was found instead.")
        assertSyntaxError(Git(), "true purple push",
            "\"purple\" is not a valid choice for the parameter 'color'; Valid choices are red, darkblue, and pale.")
    }

    @Test
    fun `a wrong subcommand or argument order prints its syntax error`() {
        assertSyntaxError(Git(), "true red pull", "\"pull\" is not a valid subcommand for the command node 'git'. " +
                "Valid subcommands are 'status', 'push', and 'remote'.")
        assertSyntaxError(Git(), "true", "A subcommand is required for the command node 'git', but one was not given.")
        // This error prints a single line with no usage; "--color" is named in on's slot, so the
        // positional "true" after it is refused.
        assertEquals("Syntax error: Mixing positioned and named arguments is not allowed.\n",
            Git().output("--color=red", "true", "push"))
    }
}
