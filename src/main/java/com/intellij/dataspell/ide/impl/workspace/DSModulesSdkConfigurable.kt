/*
 * Project-level interpreter settings that create one DSModuleSdkConfigurable per module and keep
 * each in a list. A change of the workspace SDK on one page can then refresh the inherited package
 * lists on all pages through the callback.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.application.options.ModuleAwareProjectConfigurable
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.jetbrains.python.PyBundle
import com.jetbrains.python.configuration.PyActiveSdkConfigurable

class DSModulesSdkConfigurable(project: Project) :
    ModuleAwareProjectConfigurable<PyActiveSdkConfigurable>(
        project,
        PyBundle.message("configurable.PyActiveSdkModuleConfigurable.python.interpreter.display.name"),
        "reference.settings.project.interpreter"
    ),
    ModulesConfigurableCallback
{

    private val myModuleConfigurables = arrayListOf<DSModuleSdkConfigurable>()

    override fun createModuleConfigurable(module: Module?): PyActiveSdkConfigurable {
        // The module must be non-null here. Passing this as the callback links each page back to
        // this list.
        return DSModuleSdkConfigurable(module!!, this).also {
            myModuleConfigurables.add(it)
        }
    }

    override fun refreshInheritedModulesUI() {
        for (configurable in myModuleConfigurables) {
            configurable.refreshPackagesInheritedSdk()
        }
    }
}
