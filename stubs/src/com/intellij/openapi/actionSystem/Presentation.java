// Stand-in for the IDE host: how an action looks in one place (text, description, icon, enabled, visible).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.swing.Icon;

public final class Presentation implements Cloneable {
  public static final Supplier<String> NULL_STRING = () -> null;
  private Supplier<String> myText = NULL_STRING;
  private Supplier<String> myDescription = NULL_STRING;
  private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;
  private boolean myApplicationScope;
  private final Map<Object, Object> myClientProperties = new HashMap<>();

  public Presentation() { }

  public String getText() { return myText.get(); }

  public void setText(String text) { setText(text, true); }

  public void setText(String text, boolean mayContainMnemonic) {
    // Every underscore and ampersand is dropped here, so "A__B" becomes "AB", while the platform
    // treats only one as the mnemonic marker and turns a doubled one into a single character.
    String t = text != null && mayContainMnemonic ? text.replace("_", "").replace("&", "") : text;
    myText = () -> t;
  }

  public void setText(Supplier<String> text) { myText = text; }

  public String getDescription() { return myDescription.get(); }

  public void setDescription(String description) { myDescription = () -> description; }

  public void setDescription(Supplier<String> description) { myDescription = description; }

  public Icon getIcon() { return myIcon; }

  public void setIcon(Icon icon) { myIcon = icon; }

  public boolean isEnabled() { return myEnabled; }

  public void setEnabled(boolean enabled) { myEnabled = enabled; }

  public boolean isVisible() { return myVisible; }

  public void setVisible(boolean visible) { myVisible = visible; }

  public boolean isEnabledAndVisible() { return myEnabled && myVisible; }

  public void setEnabledAndVisible(boolean enabled) { myEnabled = enabled; myVisible = enabled; }

  public void setApplicationScope(boolean applicationScope) { myApplicationScope = applicationScope; }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(Key<T> key) { return (T)myClientProperties.get(key); }

  public <T> void putClientProperty(Key<T> key, T value) { myClientProperties.put(key, value); }

  @Override
  public Presentation clone() {
    Presentation p = new Presentation();
    p.myText = myText;
    p.myDescription = myDescription;
    p.myIcon = myIcon;
    p.myEnabled = myEnabled;
    p.myVisible = myVisible;
    p.myClientProperties.putAll(myClientProperties);
    return p;
  }
}
