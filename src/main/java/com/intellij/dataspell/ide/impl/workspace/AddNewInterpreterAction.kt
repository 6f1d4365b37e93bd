/*
 * Adds a dumb-mode-available action that starts the local interpreter flow for one module. When
 * the flow hands back an interpreter, the action adds it to the project's configurable interpreter
 * list if no SDK there has the same name. It then passes the interpreter to chooseInterpreter for
 * the module and shows its description popup.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbAware
import com.jetbrains.python.configuration.PyConfigurableInterpreterList
import com.jetbrains.python.sdk.AddInterpreterActions
import com.jetbrains.python.sdk.ModuleOrProject
import com.jetbrains.python.sdk.PySdkPopupFactory

class AddNewInterpreterAction(
  val module: Module
) : AnAction(DataSpellIdeImplBundle.message("configure.sdk.widget.add.new.interpreter")), DumbAware {

  override fun actionPerformed(e: AnActionEvent) {
    // The model is fetched once, before the flow starts, so the callback adds to and applies that
    // same instance; apply() commits the addition.
    val model = PyConfigurableInterpreterList.getInstance(module.project).model
    AddInterpreterActions.addLocalInterpreter(ModuleOrProject.ModuleAndProject(module)) {
      // Only register the interpreter if it is not already known to the model; the module is switched to it either way
      if (model.findSdk(it.name) == null) {
        model.addSdk(it)
        model.apply()
      }
      chooseInterpreter(module, it)
      PySdkPopupFactory.descriptionInPopup(it)
    }
  }
}
