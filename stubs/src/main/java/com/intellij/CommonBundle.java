// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CommonBundle {
  public static String message(ResourceBundle bundle, String key, Object... params) {
    String value = bundle.getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
