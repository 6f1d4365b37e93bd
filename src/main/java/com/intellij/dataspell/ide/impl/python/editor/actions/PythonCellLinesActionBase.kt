/*
 * Joins the notebook cell-lines action base with DSPyFileAction for Python-file cell actions.
 */
package com.intellij.dataspell.ide.impl.python.editor.actions

import com.intellij.notebooks.visualization.CellLinesActionBase

internal abstract class PythonCellLinesActionBase : CellLinesActionBase(), DSPyFileAction {
}
