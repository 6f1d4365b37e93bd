// Stand-in for the IDE host: an SDK (for this IDE, a Python interpreter).
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface Sdk extends UserDataHolder, Cloneable {
  String getName();
  String getHomePath();
  SdkTypeId getSdkType();
  String getVersionString();
  VirtualFile getHomeDirectory();
  RootProvider getRootProvider();
  SdkAdditionalData getSdkAdditionalData();
  SdkModificator getSdkModificator();
  Object clone() throws CloneNotSupportedException;
}
