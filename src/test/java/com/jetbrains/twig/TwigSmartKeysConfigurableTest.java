/*
 * Checks a round trip on the Twig smart-keys settings page for the closing-delimiter option. A
 * click marks the page modified, and apply writes the flipped value into the shared
 * TwigSmartKeysConfiguration. reset then brings the checkbox back to the stored value, and the
 * test writes the initial value back at the end because the configuration instance is shared.
 */
package com.jetbrains.twig;

import org.junit.Test;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import static org.junit.Assert.*;

public class TwigSmartKeysConfigurableTest {
  @Test
  public void clickMakesModifiedApplyStoresResetRestores() {
    TwigSmartKeysConfiguration settings = TwigSmartKeysConfiguration.getInstance();
    boolean initial = settings.isClosingDelimiterAutoInsertion();
    TwigSmartKeysConfigurable page = new TwigSmartKeysConfigurable();
    JComponent component = page.createComponent();
    page.reset();
    assertFalse(page.isModified());

    // The checkbox is taken by position as the component's second child; the label check below
    // confirms that index still points at the right box.
    JCheckBox closing = (JCheckBox)component.getComponent(1);
    assertEquals(TwigBundle.message("smart.keys.closing.delimiter.auto.insertion"), closing.getText());
    closing.doClick();
    assertTrue(page.isModified());
    page.apply();
    assertEquals(!initial, settings.isClosingDelimiterAutoInsertion());
    assertFalse(page.isModified());

    // The second click changes only the checkbox. reset reads the stored !initial back into it,
    // after which the page is no longer modified.
    closing.doClick();
    page.reset();
    assertEquals(!initial, closing.isSelected());
    assertFalse(page.isModified());
    settings.setClosingDelimiterAutoInsertion(initial);
  }
}
