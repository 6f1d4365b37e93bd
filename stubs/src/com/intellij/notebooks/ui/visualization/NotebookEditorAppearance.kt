// Stand-in for the IDE host: how a notebook editor looks.
package com.intellij.notebooks.ui.visualization

interface NotebookEditorAppearance
