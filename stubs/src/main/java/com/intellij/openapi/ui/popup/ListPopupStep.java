// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.ui.popup;

import javax.swing.Icon;
import java.util.List;

public interface ListPopupStep<T> extends PopupStep<T> {
  List<T> getValues();

  String getTextFor(T value);

  Icon getIconFor(T value);
}
