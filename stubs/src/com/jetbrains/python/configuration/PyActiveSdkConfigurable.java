// Stand-in for the IDE host: the Python interpreter settings page of a module: the interpreter chosen on it and applying it.
package com.jetbrains.python.configuration;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.ui.configuration.projectRoot.ProjectSdksModel;
import com.jetbrains.python.sdk.PythonSdkType;
import com.jetbrains.python.sdk.legacy.PythonSdkUtil;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PyActiveSdkConfigurable implements UnnamedConfigurable {
  protected final Project myProject;
  protected final Module myModule;
  protected final ProjectSdksModel myProjectSdksModel;
  private Sdk mySelectedSdk;

  public PyActiveSdkConfigurable(Module module) {
    myModule = module;
    myProject = module.getProject();
    myProjectSdksModel = PyConfigurableInterpreterList.getInstance(myProject).getModel();
  }

  /**
   * Returns an empty panel in this stub, unlike the IDE's interpreter settings page, which builds
   * the interpreter chooser and the package list.
   */
  @Override
  public JComponent createComponent() { return new JPanel(); }

  @Override
  public void reset() { selectSdk(getEditableSdkUsingOriginal(getSdk())); }

  @Override
  public boolean isModified() { return !Objects.equals(getOriginalSelectedSdk(), getSdk()); }

  @Override
  public void apply() { setSdk(getOriginalSelectedSdk()); }

  /** The user picks an interpreter on the page. */
  public void selectSdk(Sdk sdk) {
    mySelectedSdk = sdk;
    onSdkSelected();
  }

  public void onSdkSelected() { refreshPackages(getOriginalSelectedSdk()); }

  /** The page lists the packages of [sdk] again; the host prints that it did. */
  public void refreshPackages(Sdk sdk) {
    Host.INSTANCE.print("dialog", myModule.getName() + ": packages of " + (sdk == null ? "no interpreter" : sdk.getName()));
  }

  public Sdk getEditableSelectedSdk() { return mySelectedSdk; }

  public Sdk getOriginalSelectedSdk() { return myProjectSdksModel.findSdk(mySelectedSdk); }

  public Sdk getEditableSdkUsingOriginal(Sdk originalSdk) { return originalSdk == null ? null : myProjectSdksModel.findSdk(originalSdk.getName()); }

  public Sdk getSdk() { return PythonSdkUtil.findPythonSdk(myModule); }

  public void setSdk(Sdk item) { ModuleRootModificationUtil.setModuleSdk(myModule, item); }

  public List<Sdk> getAvailableSdks() {
    List<Sdk> result = new ArrayList<>();
    for (Sdk sdk : myProjectSdksModel.getSdks()) if (sdk.getSdkType() instanceof PythonSdkType) result.add(sdk);
    return result;
  }
}
