// Stand-in for the IDE host: a module's content roots and SDK.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class ModuleRootManager {
  public abstract VirtualFile[] getContentRoots();
  public abstract boolean isSdkInherited();
  public abstract Sdk getSdk();
  public abstract ModifiableRootModel getModifiableModel();

  public static ModuleRootManager getInstance(Module module) {
    return ((host.ModuleImpl)module).getRootManager();
  }
}
