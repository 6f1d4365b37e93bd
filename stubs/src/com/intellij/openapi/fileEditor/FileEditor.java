// Stand-in for the IDE host: an editor tab of a file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;

public interface FileEditor extends Disposable {
  VirtualFile getFile();

  JComponent getComponent();

  @Override
  default void dispose() { }
}
