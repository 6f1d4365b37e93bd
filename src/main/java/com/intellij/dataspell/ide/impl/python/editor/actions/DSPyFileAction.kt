/*
 * Marker interface, also DumbAware, that DSPyFileActionPromoter uses to pick Python file actions.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.openapi.project.DumbAware

interface DSPyFileAction : DumbAware
