// Stand-in for the IDE host: a way to run a configuration (Run, Debug) with its action text and icon.
package com.intellij.execution;

import javax.swing.Icon;

public abstract class Executor {
  private final String myId;
  private final String myText;
  private final Icon myIcon;

  protected Executor(String id, String startActionText, Icon icon) {
    myId = id;
    myText = startActionText;
    myIcon = icon;
  }

  public String getId() { return myId; }

  public String getStartActionText() { return myText; }

  public String getStartActionText(String configurationName) {
    return configurationName == null || configurationName.isEmpty() ? myText : myText + " '" + configurationName + "'";
  }

  public Icon getIcon() { return myIcon; }
}
