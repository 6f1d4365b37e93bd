// Stand-in for the IDE host: a folder of a project's code model.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A final class here, while the platform's PsiDirectory is an interface.
 */
public final class PsiDirectory implements PsiElement {
  public static final PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];
  private final VirtualFile myFile;
  private final Project myProject;

  public PsiDirectory(VirtualFile file, Project project) { myFile = file; myProject = project; }

  public VirtualFile getVirtualFile() { return myFile; }

  @Override
  public Project getProject() { return myProject; }

  @Override
  public PsiFile getContainingFile() { return null; }

  @Override
  public boolean equals(Object o) { return o instanceof PsiDirectory && ((PsiDirectory)o).myFile.equals(myFile); }

  @Override
  public int hashCode() { return myFile.hashCode(); }
}
