/*
 * Builds a settings page with two checkboxes tied to getter and setter pairs on the shared
 * TwigSmartKeysConfiguration instance, and gives that page a display name, an id and a help topic.
 */
package com.jetbrains.twig

import com.intellij.openapi.options.BeanConfigurable
import com.intellij.openapi.options.SearchableConfigurable

class TwigSmartKeysConfigurable : BeanConfigurable<TwigSmartKeysConfiguration>(TwigSmartKeysConfiguration.getInstance()), SearchableConfigurable {

  /**
   * Each checkbox reads and writes its flag through the instance passed to the superclass
   * constructor.
   */
  init {
    checkBox(TwigBundle.message("smart.keys.simultaneous.delimiter.editing"),
             instance::isSyncDelimiterEditing,
             instance::setSyncDelimiterEditing)

    checkBox(TwigBundle.message("smart.keys.closing.delimiter.auto.insertion"),
             instance::isClosingDelimiterAutoInsertion,
             instance::setClosingDelimiterAutoInsertion)
  }

  override fun getDisplayName() = TwigBundle.message("language.name")

  /**
   * SearchableConfigurable uses this id to find the page.
   */
  override fun getId() = "editor.preferences.twigOptions"

  override fun getHelpTopic() = "reference.settings.editor.smart.keys.twig"
}
