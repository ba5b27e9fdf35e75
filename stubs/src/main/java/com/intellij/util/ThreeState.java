// Stands in for the host IDE's enum of the same name.
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE
}
