/*
 * Supplies localized strings from the messages.DataSpellIdeImplBundle resource bundle through one
 * shared DynamicBundle. message resolves the text at once, while messagePointer returns a
 * Supplier.
 */
package com.intellij.dataspell.ide.impl;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class DataSpellIdeImplBundle {
  @NonNls private static final String BUNDLE = "messages.DataSpellIdeImplBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(DataSpellIdeImplBundle.class, BUNDLE);

  private DataSpellIdeImplBundle() { }

  public static @NotNull @Nls String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getMessage(key, params);
  }

  /**
   * Use this where the text is read later; the bundle lookup is put off until the Supplier's get
   * is called.
   */
  public static @NotNull Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object @NotNull ... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
