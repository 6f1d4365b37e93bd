// Stand-in for the IDE host: an element of a project's code model.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface PsiElement {
  Project getProject();

  /** The file holding this element; null for elements outside files. */
  PsiFile getContainingFile();
}
