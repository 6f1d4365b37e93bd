// Stand-in for the IDE host: runs the context's configuration with an executor.
package com.intellij.execution.actions;

import com.intellij.execution.Executor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import java.util.List;

public class RunContextAction extends AnAction {
  private final Executor myExecutor;

  public RunContextAction(Executor executor) {
    super(executor.getStartActionText(), null, executor.getIcon());
    myExecutor = executor;
  }

  public Executor getExecutor() { return myExecutor; }

  @Override
  public void actionPerformed(AnActionEvent e) {
    List<ConfigurationFromContext> configurations = ConfigurationContext.getFromContext(e.getDataContext(), e.getPlace()).getConfigurationsFromContext();
    // Runs only the first configuration; the platform's action offers a chooser when several
    // match.
    if (configurations != null && !configurations.isEmpty()) configurations.get(0).getConfiguration().execute(myExecutor);
  }
}
