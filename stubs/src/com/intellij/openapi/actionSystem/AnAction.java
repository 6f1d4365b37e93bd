// Stand-in for the IDE host: the platform's action.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.DumbAware;
import java.util.function.Supplier;
import javax.swing.Icon;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() { }

  public AnAction(String text) { myTemplatePresentation.setText(text, false); }

  public AnAction(String text, String description, Icon icon) {
    myTemplatePresentation.setText(text, false);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  public AnAction(Supplier<String> text) { myTemplatePresentation.setText(text); }

  public AnAction(Supplier<String> text, Icon icon) { this(text, Presentation.NULL_STRING, icon); }

  public AnAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  public final Presentation getTemplatePresentation() { return myTemplatePresentation; }

  public final String getTemplateText() { return myTemplatePresentation.getText(); }

  public void update(AnActionEvent e) { }

  public abstract void actionPerformed(AnActionEvent e);

  public ActionUpdateThread getActionUpdateThread() { return ActionUpdateThread.BGT; }

  public boolean isDumbAware() { return this instanceof DumbAware; }

  @Override
  public String toString() { return getClass().getSimpleName() + "(" + getTemplateText() + ")"; }
}
