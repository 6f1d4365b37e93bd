package com.intellij.dataspell.impl.data

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object DataFileScopeProvider {
  /**
   * Data files, recognised by extension wherever they lie.
   */
  object DataFilesSet {
    private val DATA_EXTENSIONS = setOf("csv", "tsv", "parquet", "feather", "arrow", "orc", "avro", "xls", "xlsx", "xlsm", "ods")

    /**
     * A null filter accepts every data file.
     */
    fun contains(file: VirtualFile, project: Project, filter: ((VirtualFile) -> Boolean)?): Boolean {
      if (file.isDirectory || file.extension?.lowercase() !in DATA_EXTENSIONS) return false
      return filter?.invoke(file) ?: true
    }
  }
}
