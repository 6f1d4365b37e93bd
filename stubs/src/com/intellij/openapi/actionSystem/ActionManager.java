// Stand-in for the IDE host: the registry of actions by id.
package com.intellij.openapi.actionSystem;

public abstract class ActionManager {
  public abstract AnAction getAction(String id);
  public abstract ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal);
  public abstract void registerAction(String id, AnAction action);

  public static ActionManager getInstance() {
    return host.App.INSTANCE.getService(ActionManager.class);
  }
}
