package io.github.privania.kcli

import io.github.privania.kcli.command.CommandNode

/** Thrown whenever the help flag is encountered. */
class HelpException(node: CommandNode) : ParsingException(usageMessage = UsageMessage(node, showDescriptions = true, showParameters = true, showSubcommands = true, showHelpMessage = false))
