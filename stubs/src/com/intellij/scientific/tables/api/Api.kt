// Stand-in for the IDE host: the data science tables' data types.
package com.intellij.scientific.tables.api

/** Python types that the table view can show. */
enum class DSTableDataType(val pyType: String) { DATA_FRAME("DataFrame"), SERIES("Series"), ND_ARRAY("ndarray"), TENSOR("Tensor"), DATASET("Dataset") }

class DSTableText(val text: String, val tooltip: String)

class DSTableOutputData(val name: String?, val title: String, val text: DSTableText, val type: DSTableDataType)

data class DataId(val id: Int)

class OutputPsiExpression(val name: String, val elementType: String)

/** Runs the commands that fetch a table's rows from where the value lives. */
interface DSTableCommandExecutor
