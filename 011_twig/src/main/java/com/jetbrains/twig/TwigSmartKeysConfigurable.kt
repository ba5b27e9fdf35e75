package com.jetbrains.twig

import com.intellij.openapi.options.BeanConfigurable
import com.intellij.openapi.options.SearchableConfigurable

class TwigSmartKeysConfigurable : BeanConfigurable<TwigSmartKeysConfiguration>(TwigSmartKeysConfiguration.getInstance()),
  SearchableConfigurable {
  override fun getDisplayName(): String = TwigBundle.message("language.name")

  /**
   * This ID identifies the settings page for lookup, so changing it breaks references to the page.
   */
  override fun getId(): String = "editor.preferences.twigOptions"

  override fun getHelpTopic() = "reference.settings.editor.smart.keys.twig"

  init {
    // Each checkbox reads its state through the getter and writes it back through the setter on
    // apply, on the shared settings instance.
    checkBox(TwigBundle.message("smart.keys.simultaneous.delimiter.editing"),
             instance::isSyncDelimiterEditing,
             instance::setSyncDelimiterEditing)
    checkBox(TwigBundle.message("smart.keys.closing.delimiter.auto.insertion"),
             instance::isClosingDelimiterAutoInsertion,
             instance::setClosingDelimiterAutoInsertion)
  }
}
