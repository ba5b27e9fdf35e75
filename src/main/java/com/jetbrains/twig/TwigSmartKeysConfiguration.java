/*
 * Keeps the two Twig smart-keys flags in one shared instance, which TwigSmartKeysConfigurable's
 * checkboxes read and write through the getter and setter pairs.
 */
package com.jetbrains.twig;

/**
 * The application's Twig smart-keys settings.
 */
public class TwigSmartKeysConfiguration {
  private static final TwigSmartKeysConfiguration ourInstance = new TwigSmartKeysConfiguration();

  /**
   * Both flags start as true, so a fresh instance has both smart keys turned on.
   */
  private boolean mySyncDelimiterEditing = true;
  private boolean myClosingDelimiterAutoInsertion = true;

  public static TwigSmartKeysConfiguration getInstance() {
    return ourInstance;
  }

  public boolean isSyncDelimiterEditing() {
    return mySyncDelimiterEditing;
  }

  public void setSyncDelimiterEditing(boolean syncDelimiterEditing) {
    mySyncDelimiterEditing = syncDelimiterEditing;
  }

  public boolean isClosingDelimiterAutoInsertion() {
    return myClosingDelimiterAutoInsertion;
  }

  public void setClosingDelimiterAutoInsertion(boolean closingDelimiterAutoInsertion) {
    myClosingDelimiterAutoInsertion = closingDelimiterAutoInsertion;
  }
}
