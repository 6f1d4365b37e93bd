/*
 * Holds this module's rasterized SVG icons as static constants, each loaded once when the class
 * initializes, through IconManager and this class's class loader. Constants with a single path use
 * the first load overload. Feedback and RunAndSelect pass two paths to the second overload.
 */
package com.intellij.dataspell.ide.impl;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DataspellIdeImplIcons {
  /**
   * Loads an icon from one path and hands the cache key and flags to IconManager unchanged.
   */
  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, DataspellIdeImplIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * expUIPath comes first in this signature but is passed after path to loadRasterizedIcon, so
   * callers list the expui file first, as Feedback does.
   */
  private static @NotNull Icon load(@NotNull String expUIPath, @NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, expUIPath, DataspellIdeImplIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * Every constant passes 2 as flags, and each constant has its own cache key.
   */
  public static final @NotNull Icon AiAssistant_24x24 = load("icons/expui/aiAssistant@24x24.svg", -560324003, 2);

  public static final @NotNull Icon Dbms_24x24 = load("icons/expui/dbms@24x24.svg", 355737419, 2);

  public static final @NotNull Icon Documentation_14x14 = load("icons/expui/documentation@14x14.svg", 1939118475, 2);

  public static final @NotNull Icon Feedback = load("icons/expui/feedback.svg", "icons/feedback.svg", -213927895, 2);

  public static final @NotNull Icon JupyterNotebook_24x24 = load("icons/expui/jupyterNotebook@24x24.svg", 1130578886, 2);

  public static final @NotNull Icon JupyterWorkingDirectory = load("icons/jupyterWorkingDirectory.svg", 2072841373, 2);

  public static final @NotNull Icon PythonFile_24x24 = load("icons/expui/pythonFile@24x24.svg", 2017271541, 2);

  public static final @NotNull Icon RScript_24x24 = load("icons/expui/rScript@24x24.svg", -341767063, 2);

  public static final @NotNull Icon RunAndSelect = load("icons/expui/runAndSelect.svg", "icons/runAndSelect.svg", -994379967, 2);

  public static final @NotNull Icon Send = load("icons/send.svg", -996410509, 2);

  public static final @NotNull Icon Sql = load("icons/sql.svg", 649447332, 2);

  public static final @NotNull Icon StartTutorial_14x14 = load("icons/expui/startTutorial@14x14.svg", -2000806322, 2);
}
