/*
 * Python interpreter settings page for one module. A module other than the primary (workspace)
 * module can pick the WorkspaceInheritedSdk entry to use the workspace interpreter. Picking an SDK
 * on the primary module updates the shared WorkspaceInheritedSdk.workspaceSdk and asks the
 * callback to refresh package lists on all pages. Applying checks the choice, sets up SDK paths,
 * and moves transferred roots from the old SDK to the new one for the project and the module.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.dataspell.ide.impl.DataSpellIdeImplBundle
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.PrimaryModuleManager
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.openapi.roots.ProjectRootManager
import com.jetbrains.python.configuration.PyActiveSdkConfigurable
import com.jetbrains.python.sdk.PythonSdkType
import com.jetbrains.python.sdk.removeTransferredRoots
import com.jetbrains.python.sdk.removeTransferredRootsFromModulesWithInheritedSdk
import com.jetbrains.python.sdk.setPythonSdk
import com.jetbrains.python.sdk.transferRoots
import com.jetbrains.python.sdk.transferRootsToModulesWithInheritedSdk

class DSModuleSdkConfigurable(
    module: Module,
    private val modulesConfigurableCallback: ModulesConfigurableCallback?
) : PyActiveSdkConfigurable(module) {

    /**
     * On the primary module the pick becomes the shared workspace SDK, even when it is null. The
     * inherited marker is then resolved to that shared SDK, so packages are listed for the
     * interpreter actually used.
     */
    override fun onSdkSelected() {
        var selectedSdk = originalSelectedSdk
        val primaryModule = PrimaryModuleManager.findPrimaryModule(myProject)
        if (myModule != null && myModule === primaryModule) {
            WorkspaceInheritedSdk.workspaceSdk = selectedSdk
        }

        if (selectedSdk is WorkspaceInheritedSdk) {
            selectedSdk = WorkspaceInheritedSdk.workspaceSdk
        }

        modulesConfigurableCallback?.refreshInheritedModulesUI()
        refreshPackages(selectedSdk)
    }

    /**
     * The inherited marker is not in the SDK model, so it is returned as is. Any other editable
     * selection is mapped back to its original SDK through the model.
     */
    override fun getOriginalSelectedSdk(): Sdk? {
        val editableSelectedSdk = editableSelectedSdk
        return when {
            editableSelectedSdk is WorkspaceInheritedSdk -> editableSelectedSdk
            else -> myProjectSdksModel.findSdk(editableSelectedSdk)
        }
    }

    override fun getSdk(): Sdk? {
        val module = myModule
        if (module == null) {
            return ProjectRootManager.getInstance(myProject).projectSdk
        } else {
            val moduleRootManager = ModuleRootManager.getInstance(module)
            // The primary module never shows the inherited marker, even when its root model
            // inherits the SDK. It shows its own SDK instead.
            val isInherited = isWorkspaceModule.not() && moduleRootManager.isSdkInherited
            return if (isInherited) WorkspaceInheritedSdk else moduleRootManager.sdk
        }
    }

    override fun getEditableSdkUsingOriginal(originalSdk: Sdk?): Sdk? {
        return if (originalSdk is PyProjectInheritedSdk) {
            originalSdk
        } else super.getEditableSdkUsingOriginal(originalSdk)
    }

    override fun apply() {
        val originalSdk = originalSelectedSdk
        if (originalSdk != null) {
            // An interpreter for the workspace module must pass the whole-workspace suitability
            // check, or apply fails with an error naming the SDK.
            if (this.isWorkspaceModule && !WorkspaceUtil.isInterpreterSuitableForWholeWorkspace(originalSdk)) {
                throw ConfigurationException(
                    DataSpellIdeImplBundle.message("remote.interpreter.cant.be.workspace.interpreter", originalSdk)
                )
            }
            if (originalSdk !is PyProjectInheritedSdk) {
                val sdkType = originalSdk.sdkType
                (sdkType as PythonSdkType).setupSdkPaths(originalSdk)
            }
        }

        setSdk(originalSdk)
    }

    /**
     * For the workspace module, transferred roots of the current sdk are first removed from
     * modules that inherit it. The project SDK is then switched and roots are transferred for the
     * new one. After that, the module's own SDK is changed in the same order.
     */
    override fun setSdk(item: Sdk?) {
        if (isWorkspaceModule) {
            removeTransferredRootsFromModulesWithInheritedSdk(myProject, sdk)
            setPythonSdk(myProject, item)
            transferRootsToModulesWithInheritedSdk(myProject, item)
        }
        val module = myModule
        if (module != null) {
            // An inherited choice clears the module's own SDK, marks the module as inheriting, and
            // transfers no roots for it.
            if (item is PyProjectInheritedSdk) {
                removeTransferredRoots(module, sdk)
                setPythonSdk(module, null)
                ModuleRootModificationUtil.setSdkInherited(module)
                transferRoots(module, null)
            } else {
                removeTransferredRoots(module, sdk)
                setPythonSdk(module, item)
                transferRoots(module, item)
            }
        }
    }

    override fun getAvailableSdks(): MutableList<Sdk> {
        return super.getAvailableSdks().apply {
            if (isWorkspaceModule.not()) {
                add(WorkspaceInheritedSdk)
            }
        }
    }


    /**
     * Recomputed on every access because the primary module is looked up each time. A null
     * myModule counts as the workspace module only when there is no primary module.
     */
    private val isWorkspaceModule
        get() = myModule == PrimaryModuleManager.findPrimaryModule(myProject)

    /**
     * Reached through the callback on every page, but only pages set to the inherited marker
     * reload their packages.
     */
    fun refreshPackagesInheritedSdk() {
        val originalSdk = originalSelectedSdk
        if (originalSdk is WorkspaceInheritedSdk) {
            refreshPackages(WorkspaceInheritedSdk.workspaceSdk)
        }
    }
}
