// Stand-in for the IDE host: the data science tables' data types.
package com.intellij.scientific.tables.api

/** Python types that the table view can show. */
enum class DSTableDataType(val pyType: String) { DATA_FRAME("DataFrame"), SERIES("Series"), ND_ARRAY("ndarray"), TENSOR("Tensor"), DATASET("Dataset") }

class DSTableText(text: String, tooltip: String)

class DSTableOutputData(name: String?, val title: String, text: DSTableText, type: DSTableDataType)

data class DataId(val id: Int)

class OutputPsiExpression(name: String, elementType: String)

/** Runs the commands that fetch a table's rows from where the value lives. */
interface DSTableCommandExecutor
