// Stand-in for the IDE host: whether the interpreter status bar widget is on (a registry value, default on).
package com.intellij.pycharm.community.ide.impl.configuration

import com.intellij.openapi.util.registry.Registry

fun isDataSpellInterpreterWidgetEnabled(): Boolean = Registry.`is`("python.interpreter.widget.enabled", true)
