// Stand-in for the IDE host: com.intellij.openapi.ui (dialogs and message boxes played on the command line).
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.FIELD_LABEL
import host.Host
import host.NamedIcon
import host.tree
import java.awt.BorderLayout
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.text.JTextComponent

class ValidationInfo(val message: String, component: JComponent?)

interface InputValidator {
  fun checkInput(inputString: String): Boolean
  fun canClose(inputString: String): Boolean
}

class SimpleToolWindowPanel(vertical: Boolean) : JPanel(BorderLayout())

/**
 * A dialog: shown, it prints `[dialog] title` and `[dialog] LABEL=VALUE` per labelled field, then reads
 * `LABEL=VALUE` (edits the field), `ok` (or the OK button's text: validates, then doOKAction) and `cancel`.
 */
abstract class DialogWrapper(project: Project?, canBeParent: Boolean = true) {
  var title: String? = null
  private var exitCode = CANCEL_EXIT_CODE
  private var okText = "OK"
  private var centerPanel: JComponent? = null
  private var closed = false
  private var validationRequested = false

  protected abstract fun createCenterPanel(): JComponent?
  protected open fun doValidate(): ValidationInfo? = null
  protected open fun continuousValidation() = true
  protected open fun getHelpId(): String? = null
  protected open fun doOKAction() = close(OK_EXIT_CODE)

  protected fun init() { centerPanel = createCenterPanel() }
  protected fun initValidation() { validationRequested = true }
  protected fun setOKButtonText(text: String) { okText = text }

  fun close(exitCode: Int) {
    this.exitCode = exitCode
    closed = true
  }

  fun showAndGet(): Boolean { show(); return exitCode == OK_EXIT_CODE }

  fun show() {
    val panel = centerPanel ?: createCenterPanel().also { centerPanel = it }
    val fields = panel?.tree()?.mapNotNull { c ->
      val label = (c as? JComponent)?.getClientProperty(FIELD_LABEL) as? String
      val text = c.tree().filterIsInstance<JTextComponent>().firstOrNull()
      if (label == null || text == null) null else label.trim().removeSuffix(":").trim() to text
    }?.toList().orEmpty()
    closed = false
    Host.print("dialog", title ?: "")
    fields.forEach { (label, field) -> Host.print("dialog", "$label=${field.text}") }
    validateIfRequested()
    while (!closed) {
      val line = Host.ask()
      when {
        line == null || line.equals("cancel", true) -> close(CANCEL_EXIT_CODE)
        line.equals("ok", true) || line.equals(okText, true) ->
          doValidate()?.let { Host.print("dialog", "error: ${it.message}") } ?: doOKAction()
        '=' in line -> {
          val label = line.substringBefore('=').trim().removeSuffix(":").trim()
          val field = fields.firstOrNull { it.first.equals(label, true) }?.second
          if (field == null) Host.print("dialog", "no field $label") else field.text = line.substringAfter('=')
          validateIfRequested()
        }
        else -> Host.print("dialog", "answer LABEL=VALUE, ok or cancel")
      }
    }
  }

  /** Validation the dialog asked for, or continuous validation after an edit, shows its error at once. */
  private fun validateIfRequested() {
    if (!validationRequested && !continuousValidation()) return
    validationRequested = false
    doValidate()?.let { Host.print("dialog", "error: ${it.message}") }
  }

  companion object {
    const val OK_EXIT_CODE = 0
    const val CANCEL_EXIT_CODE = 1
  }
}

object Messages {
  const val OK = 0
  const val NO = 1
  const val CANCEL = 2

  annotation class YesNoCancelResult

  @JvmStatic
  fun getCancelButton() = "Cancel"

  @JvmStatic
  fun getQuestionIcon(): Icon = NamedIcon("general/questionDialog.svg", 32, 32)

  /** Prints `[dialog] title: message [ok|cancel]` and reads a button name: OK for the OK text, else CANCEL. */
  @JvmStatic
  fun showOkCancelDialog(project: Project?, message: String, title: String, okText: String, cancelText: String, icon: Icon?): Int {
    Host.print("dialog", "$title: $message [$okText|$cancelText]")
    return if (Host.ask().equals(okText, true)) OK else CANCEL
  }

  /** Prints `[dialog] title: message` and reads the text until the validator accepts it; `cancel` or the end of input cancels;
   *  `browse` clicks the field's browse button and submits the field. */
  open class InputDialog(project: Project?, private val message: String, private val title: String, icon: Icon?,
                         private val initialValue: String?, private val validator: InputValidator?) {
    var inputString: String? = null
      private set

    protected open fun createTextFieldComponent(): JTextComponent = JTextField(30)

    fun show() {
      val field = createTextFieldComponent()
      field.text = initialValue
      Host.print("dialog", "$title: $message")
      while (true) {
        val answer = Host.ask()
        if (answer == null || answer == "cancel") return
        if (answer != "browse") field.text = answer
        else (field.parent as? TextFieldWithBrowseButton)?.components?.firstNotNullOfOrNull { it as? javax.swing.JButton }?.doClick()
        val text = field.text
        if (validator == null || validator.checkInput(text) && validator.canClose(text)) {
          inputString = text
          return
        }
        Host.print("dialog", "invalid")
      }
    }
  }
}
