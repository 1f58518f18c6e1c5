package io.github.privania.kcli.parameter
