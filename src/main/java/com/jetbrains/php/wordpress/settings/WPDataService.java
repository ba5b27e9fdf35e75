/*
 * Holds the project's WordPress settings (enabled flag, WordPress path and two do-not-ask flags)
 * and persists them in the workspace file under the name WordPressConfiguration. The platform
 * reads them through getState, which builds a fresh State snapshot, and writes them back through
 * loadState. setState does the same load, but also compares the old and new snapshots and fires
 * stateChanged to registered WPDataListener instances only when they differ. State is the
 * XML-serialized form, with equals and hashCode based on all four fields.
 */
package com.jetbrains.php.wordpress.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.util.EventDispatcher;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.jetbrains.php.wordpress.WPUtil;

import java.util.EventListener;

import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(
  name = "WordPressConfiguration",
  storages = {
    @Storage(
    file = StoragePathMacros.WORKSPACE_FILE
  )}
)
public class WPDataService implements PersistentStateComponent<WPDataService.State>{
  // Listeners receive stateChanged only through setState; loadState and the plain setters change
  // fields without any event.
  private final EventDispatcher<WPDataListener> myEventDispatcher = EventDispatcher.create(WPDataListener.class);
  private boolean isEnabled;
  private String myWPPath;
  private boolean myDoNotAskAgain;
  private boolean myDoNotAskContentConfigurationAgain;

  public static WPDataService getInstance(Project project) {
    return ServiceManager.getService(project, WPDataService.class);
  }

  public void setState(State state) {
    // The old snapshot is taken before loadState overwrites the fields, and since getState builds
    // a new object, oldState keeps the previous values. Example: enabled going from false to true
    // with the same path makes the snapshots unequal, so listeners get (new, old); passing an
    // equal state fires nothing.
    final State oldState = getState();
    loadState(state);
    notifyListeners(state, oldState);
  }

  public String getWPPath() {
    return myWPPath;
  }

  public boolean isWPPathValid() {
    // A null result from validateWPFolder is taken to mean the path is valid; any non-null result
    // counts as invalid.
    return WPUtil.validateWPFolder(myWPPath) == null;
  }

  public boolean isEnabled() {
    return isEnabled;
  }


  public boolean doNotAskAgain() {
    return myDoNotAskAgain;
  }

  public void setDoNotAskAgain(final boolean doNotAsk) {
    myDoNotAskAgain = doNotAsk;
  }

  public void addListener(WPDataListener listener) {
    myEventDispatcher.addListener(listener);
  }

  private void notifyListeners(State newState, State oldState) {
    // Equality covers all four fields, so a change in any one, including a do-not-ask flag,
    // produces an event.
    if(newState.equals(oldState)) {
      return;
    }
    myEventDispatcher.getMulticaster().stateChanged(newState, oldState);
  }

  @Nullable
  @Override
  public State getState() {
    // A new State is built on each call, so a caller holding it does not see later field changes.
    return new State(isEnabled, myWPPath, myDoNotAskAgain, myDoNotAskContentConfigurationAgain);
  }

  @Override
  public void loadState(State state) {
    isEnabled = state.isEnabled();
    myWPPath = state.getWPPath();
    myDoNotAskAgain = state.isDoNotAskAgain();
    myDoNotAskContentConfigurationAgain = state.isDoNotAskContentConfigAgain();
  }

  public boolean isDoNotAskContentConfigurationAgain() {
    return myDoNotAskContentConfigurationAgain;
  }

  public void setDoNotAskContentConfigurationAgain(boolean doNotAskContentConfigurationAgain) {
    myDoNotAskContentConfigurationAgain = doNotAskContentConfigurationAgain;
  }

  public interface WPDataListener extends EventListener {
    void stateChanged(State newState, State oldState);
  }

  // Bound to XML by the platform serializer: the three flags become the attributes enabled,
  // doNotAskAgain and doNotAskConfigAgain, and the path becomes a wordpressPath tag.
  @Tag
  public static class State {
    private boolean isEnabled;
    private String myWPPath;
    private boolean myDoNotAskAgain;
    private boolean myDoNotAskContentConfigAgain;

    /**
     * The no-argument constructor lets the serializer create an instance and then fill it through
     * the setters.
     */
    public State() {
    }

    public State(boolean isEnabled, String WPPath, boolean doNotAskAgain, boolean doNotAskContentConfigAgain) {
      this.isEnabled = isEnabled;
      myWPPath = WPPath;
      this.myDoNotAskAgain = doNotAskAgain;
      myDoNotAskContentConfigAgain = doNotAskContentConfigAgain;
    }

    @Attribute("enabled")
    public boolean isEnabled() {
      return isEnabled;
    }

    public void setEnabled(boolean enabled) {
      isEnabled = enabled;
    }

    @Tag("wordpressPath")
    public String getWPPath() {
      return myWPPath;
    }

    public void setWPPath(String WPPath) {
      myWPPath = WPPath;
    }

    @Attribute("doNotAskAgain")
    public boolean isDoNotAskAgain() {
      return myDoNotAskAgain;
    }

    public void setDoNotAskAgain(boolean doNotAskAgain) {
      myDoNotAskAgain = doNotAskAgain;
    }

    @Attribute("doNotAskConfigAgain")
    public boolean isDoNotAskContentConfigAgain() {
      return myDoNotAskContentConfigAgain;
    }

    public void setDoNotAskContentConfigAgain(boolean doNotAskContentConfigAgain) {
      myDoNotAskContentConfigAgain = doNotAskContentConfigAgain;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      State state = (State)o;

      if (isEnabled != state.isEnabled) return false;
      if (myDoNotAskAgain != state.myDoNotAskAgain) return false;
      if (myDoNotAskContentConfigAgain != state.myDoNotAskContentConfigAgain) return false;
      // The path is compared null-safely: two null paths are equal, while null and non-null are
      // not.
      if (myWPPath != null ? !myWPPath.equals(state.myWPPath) : state.myWPPath != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // The hash combines the same four fields as equals, so equal states always hash alike.
      int result = (isEnabled ? 1 : 0);
      result = 31 * result + (myWPPath != null ? myWPPath.hashCode() : 0);
      result = 31 * result + (myDoNotAskAgain ? 1 : 0);
      result = 31 * result + (myDoNotAskContentConfigAgain ? 1 : 0);
      return result;
    }
  }
}
