/*
 * Turns a list of command-line arguments into a ParseResult tree for a CommandNode. Each call
 * works on value-holding copies of the node's parameters and reads arguments left to right as long
 * (--name[=value]), short (-abc or -a=value) or positional values. Everything after a matching
 * subcommand name goes to that subcommand's own parseNode call, and its result nests inside this
 * one. Named and positional arguments share one iterator over the parameters, so their order
 * matters. After the loop, a missing required parameter or subcommand raises a SyntaxException;
 * --help or -h raises HelpException.
 */
package io.github.privania.kcli.command

import io.github.privania.kcli.HelpException
import io.github.privania.kcli.SyntaxException
import io.github.privania.kcli.parameter.ParsingParameter

fun CommandNode.parseNode(args: Array<String>): ParseResult =
    parseNode(args.asList())

/**
 * Parses the arguments according to the command's structure.
 *
 * @param args the arguments to parse
 * @return the parse result
 */
fun CommandNode.parseNode(args: List<String>): ParseResult {
    // Values are assigned to these holders, and the same holders are returned in the result.
    val parsingParams = parameters.map { it.withValue() }
    // The lookups are lazy, so they are built only when a named argument or subcommand first needs
    // them.
    val paramsByName by lazy { parsingParams.associateBy { it.name } }
    val nameMap by lazy { parameters.associate { it.shortName to it.name } }
    val subcommandsByName by lazy { subcommands.associateBy(CommandNode::name) }

    var parsedSubcommand: ParseResult? = null
    val paramIterator = parsingParams.iterator()
    // Stays true while named arguments match the positional order; once false, any later
    // positional argument is rejected.
    var positioned = true
    val assignedParams = mutableSetOf<ParsingParameter<*>>()

    // Turns an IllegalArgumentException from assignValue into WrongType; the parameter counts as
    // assigned only after its value was accepted.
    fun parse(parameter: ParsingParameter<*>, value: String) {
        try {
            parameter.assignValue(value)
        } catch (e: IllegalArgumentException) {
            throw SyntaxException.WrongType(parameter, value, e)
        }
        assignedParams += parameter
    }

    fun parseNameAndValue(name: String, value: String) {
        val actual = paramsByName[name] ?: throw SyntaxException.NameNotFound(this, name)
        
        // Handle named parameters out of order
        if (positioned && paramIterator.hasNext()) {
            // A named parameter still consumes the next positional slot, if one is left; matching
            // it in order keeps later positional arguments allowed.
            val expected = paramIterator.next()
            // With parameters a and b, '--b=1 2' finds a expected, so positioned turns false and
            // '2' throws IllegalPositionedArgument, while '--a=1 2' assigns 2 to b.
            if (expected != actual) {
                positioned = false
            }
        }
        
        parse(actual, value)
    }

    fun parseNameAndValueShort(shortName: Char, value: String) {
        val name = nameMap[shortName]
            ?: throw SyntaxException.ShortNameNotFound(this, shortName)
        parseNameAndValue(name, value)
    }

    fun parseSubcommand(name: String, index: Int): Boolean {
        val subcommand = subcommandsByName[name]
        
        if (subcommand != null) {
            // The subcommand gets every argument after its name; the caller then breaks out of the
            // loop.
            val subArgs = args.slice(index + 1..<args.size)
            parsedSubcommand = subcommand.parseNode(subArgs)
        }
        
        return subcommand != null
    }

    for ((index, arg) in args.withIndex()) {
        // Checked before any other form, so help wins wherever it appears before a subcommand
        // name.
        if (arg == "--help" || arg == "-h") {
            throw HelpException(this)
        }
        
        when {
            arg.startsWith("--") -> {
                // named parameter
                val option = arg.drop(2)

                // Splits at the first '=', so '--key=a=b' gives name 'key' and value 'a=b';
                // without '=' the option is a flag set to "true".
                val equalPos = option.indexOf('=')
                if (equalPos == -1) {
                    parseNameAndValue(option, "true")
                } else {
                    parseNameAndValue(
                        option.substring(0, equalPos),
                        option.substring(equalPos + 1, option.length)
                    )
                }
            }

            arg.startsWith('-') -> {
                // short named parameter(s)
                val option = arg.drop(1)

                if (option.contains('=')) {
                    // Only one letter followed directly by '=' is accepted: '-o=x' sets o to 'x',
                    // while '-ab=x' fails naming 'ab'.
                    if (option.length == 1 || option[1] != '=') {
                        throw SyntaxException.IllegalShortName(this, option.substringBefore('='))
                    }
                    parseNameAndValueShort(option[0], option.drop(2))
                } else {
                    // Combined flags: '-vq' sets both v and q to "true", and each one also takes a
                    // positional slot as in parseNameAndValue.
                    for (shortName in option) {
                        parseNameAndValueShort(shortName, "true")
                    }
                }
            }

            else -> {
                // Every positional slot is used, so the argument can only be a subcommand name.
                if (!paramIterator.hasNext()) {
                    // no more parameters, check subcommand
                    if (!parseSubcommand(arg, index)) {
                        throw if (subcommands.isEmpty())
                            SyntaxException.TooManyArgs(this, parameters, args)
                        else SyntaxException.IllegalSubcommand(this, arg)
                    }
                    break
                }
                
                val next = paramIterator.next()
                // An optional slot gives way to a subcommand of the same name; a required slot
                // always takes the argument.
                if (!next.isRequired && parseSubcommand(arg, index)) {
                    break
                }

                if (!positioned) {
                    throw SyntaxException.IllegalPositionedArgument()
                }

                parse(next, arg)
            }
        }
    }

    // Required parameters that were given no value, by position or by name, are reported.
    val missingRequiredParams = buildList {
        for (param in parsingParams) {
            if (param.isRequired && param !in assignedParams) {
                add(param)
            }
        }
    }

    if (missingRequiredParams.isNotEmpty()) {
        throw SyntaxException.MissingRequiredParameters(this, missingRequiredParams)
    }

    if (parsedSubcommand == null && requiresSubcommand) {
        throw SyntaxException.MissingRequiredSubcommand(this)
    }

    // Every holder is returned, including optional ones left unassigned.
    return ParsedCommandNode(this, parsingParams, parsedSubcommand)
}

private class ParsedCommandNode(
    override val node: CommandNode,
    override val parsedParameters: List<ParsingParameter<*>>,
    override val parsedSubcommand: ParseResult? = null,
) : ParseResult
