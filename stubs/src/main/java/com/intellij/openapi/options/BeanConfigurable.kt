// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.options

import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Holds only check-box fields, stacked vertically; the IDE's BeanConfigurable also offers other
 * field kinds, such as text fields.
 */
abstract class BeanConfigurable<T>(protected val instance: T) : UnnamedConfigurable {
  private class CheckBoxField(val box: JCheckBox, val getter: () -> Boolean, val setter: (Boolean) -> Unit)

  private val fields = mutableListOf<CheckBoxField>()

  protected fun checkBox(title: String, getter: () -> Boolean, setter: (Boolean) -> Unit) {
    fields.add(CheckBoxField(JCheckBox(title), getter, setter))
  }

  override fun createComponent(): JComponent {
    val panel = JPanel()
    panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
    fields.forEach { panel.add(it.box) }
    return panel
  }

  override fun isModified() = fields.any { it.box.isSelected != it.getter() }

  override fun apply() = fields.forEach { it.setter(it.box.isSelected) }

  override fun reset() = fields.forEach { it.box.isSelected = it.getter() }
}
