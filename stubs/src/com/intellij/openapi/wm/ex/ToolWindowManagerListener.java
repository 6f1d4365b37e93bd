// Stand-in for the IDE host: events of the tool windows of a project.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.Topic;
import java.util.List;

public interface ToolWindowManagerListener {
  Topic<ToolWindowManagerListener> TOPIC = new Topic<>("tool window events", ToolWindowManagerListener.class);

  default void toolWindowsRegistered(List<String> ids, ToolWindowManager toolWindowManager) { }

  default void stateChanged(ToolWindowManager toolWindowManager) { }

  default void stateChanged(ToolWindowManager toolWindowManager, ToolWindowManagerEventType changeType) { stateChanged(toolWindowManager); }

  /**
   * IntelliJ's enum has many more event types than these four.
   */
  enum ToolWindowManagerEventType { ActivateToolWindow, SetToolWindowAnchor, SetToolWindowAvailable, ShowToolWindow }
}
