package examples;

import com.intellij.openapi.options.ShowSettingsUtil;
import com.jetbrains.twig.TwigSmartKeysConfigurable;
import com.jetbrains.twig.TwigSmartKeysConfiguration;

/** Plays the IDE: opens the Twig smart-keys page in the settings dialog, then prints the settings. */
public class TwigSettingsExample {
  public static void main(String[] args) {
    boolean ok = ShowSettingsUtil.getInstance().editConfigurable(null, new TwigSmartKeysConfigurable());
    TwigSmartKeysConfiguration settings = TwigSmartKeysConfiguration.getInstance();
    System.out.println("OK: " + ok);
    System.out.println("simultaneous delimiter editing: " + settings.isSyncDelimiterEditing());
    System.out.println("closing delimiter auto-insertion: " + settings.isClosingDelimiterAutoInsertion());
    System.exit(0);
  }
}
