/*
 * Reuses the Python IDE language customization unchanged, under an internal class.
 */
package com.intellij.dataspell.ide.impl.customization

import com.jetbrains.python.PythonIdeLanguageCustomization

internal class DsPythonIdeLanguageCustomization : PythonIdeLanguageCustomization()
