/*
 * Detects a WordPress plugin file among the project's PHP files and offers, through a
 * notification, to turn on WordPress support. offerIntegrationSetup defers the work until the
 * project is initialized and indexes are ready; searchForWPModule then asks getWPModule for a
 * candidate. getWPModule has the search helper visit PHP files with "Plugin Name" in a comment,
 * and WPSearchProcessor stops at the first file that isModuleFile accepts by walking its leading
 * comments through checkElement and isHeaderComment. The notification's links either open the
 * settings with the root from getWPRoot filled in, or store the do-not-ask flag in WPDataService;
 * that flag and the enabled flag suppress the whole process.
 */
package com.jetbrains.php.wordpress.init;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.search.PsiSearchHelperImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Processor;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.ui.PhpUiUtil;
import com.jetbrains.php.wordpress.WPBundle;
import com.jetbrains.php.wordpress.WPUtil;
import com.jetbrains.php.wordpress.settings.WPConfigurable;
import com.jetbrains.php.wordpress.settings.WPDataService;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WPModuleDetectionManager {
  /**
   * Both descriptions are passed into the notification message as link targets and matched again
   * in the listener, so the message and these values must stay in agreement.
   */
  @NonNls private static final String ENABLE_SUPPORT_DESCRIPTION = "enableSupport";
  @NonNls private static final String DO_NOT_ASK_AGAIN_DESCRIPTION = "doNotAskAgain";
  /**
   * Search word for the cheap index lookup; only files that contain it inside a comment are ever
   * parsed.
   */
  @NonNls public static final String NECESSARY_COMMENT_ELEMENT = "Plugin Name";
  /**
   * A header comment must contain all five markers, case-sensitive and with the colon; a comment
   * lacking any one of them is rejected.
   */
  @NonNls private static final String[] HEADER_ELEMENTS = {"Plugin Name:", "Plugin URI:", "Description:", "Author:", "Version:"};

  @NonNls private static final String PLUGINS_DIRECTORY_NAME = "plugins";
  
  private WPModuleDetectionManager() {
  }

  /**
   * Returns at once for a missing or default project, or when support is already enabled or the
   * user declined. Otherwise it queues the search for when the project is initialized and, within
   * that, for when indexing is finished.
   */
  public static void offerIntegrationSetup(final Project project) {
    if (project == null || project.isDefault()) return;
    final WPDataService dataService = WPDataService.getInstance(project);
    if (dataService.isEnabled() || dataService.doNotAskAgain()) return;
    StartupManager.getInstance(project).runWhenProjectIsInitialized(new Runnable() {
      public void run() {
        // The project may be closed before the queued runnables run, and both levels check for
        // this before touching services.
        if (project.isDisposed()) return;
        DumbService.getInstance(project).smartInvokeLater(new Runnable() {
          public void run() {
            if (project.isDisposed()) return;
            searchForWPModule(project);
          }
        });
      }
    });
  }

  private static void searchForWPModule(final Project project) {
    final WPDataService dataService = WPDataService.getInstance(project);
    // Checked again because the settings may have changed while the search was waiting for
    // initialization and indexing.
    if (dataService.isEnabled() || dataService.doNotAskAgain()) return;
    final VirtualFile wpModule = getWPModule(project);
    if (wpModule == null) return;
    final String notificationText = WPBundle.message("wp.set.up.integration.popup", ENABLE_SUPPORT_DESCRIPTION, DO_NOT_ASK_AGAIN_DESCRIPTION);
    final NotificationListener listener = new NotificationListener() {
      public void hyperlinkUpdate(@NotNull Notification notification,
                                  @NotNull HyperlinkEvent hyperlinkEvent) {
        final String description = hyperlinkEvent.getDescription();
        if (ENABLE_SUPPORT_DESCRIPTION.equals(description)) {
          notification.expire();
          // The configurable is opened with reset overridden, so the dialog starts with support
          // ticked and the detected root filled in. If getWPRoot finds no valid root, the path
          // field keeps whatever the form already had.
          PhpUiUtil.editConfigurable(project, new WPConfigurable(project) {
            @Override
            public void reset() {
              myEnabledCheckBox.setSelected(true);
              final VirtualFile root = getWPRoot(wpModule);
              if(root != null) {
                mySettingsForm.setPath(FileUtil.toSystemDependentName(root.getPath()));
              }
              updateSettingsPanelEnabled();
            }
          });
        }
        else if (DO_NOT_ASK_AGAIN_DESCRIPTION.equals(description)) {
          WPDataService.getInstance(project).setDoNotAskAgain(true);
          notification.expire();
        }
        else {
          // Any link description other than the two known ones is treated as an error.
          throw new IllegalStateException("Unexpected description " + description);
        }
      }
    };
    WPUtil.notifyGlobally(project, WPBundle.message("wp.plugin.title"), notificationText, NotificationType.INFORMATION, listener);
  }

  /**
   * Accepts a file directly in a "plugins" folder or one folder below it, and returns the folder
   * two levels above "plugins". Example: /site/wp-content/plugins/foo/foo.php gives plugins →
   * wp-content → /site. That result is kept only if validateWPFolder returns null for it.
   */
  @Nullable
  private static VirtualFile getWPRoot(@NotNull final VirtualFile file) {
    final VirtualFile parent = file.getParent();
    if (parent == null) return null;
    final VirtualFile pluginsDir;
    if (!PLUGINS_DIRECTORY_NAME.equals(parent.getName())) {
      final VirtualFile grandparent = parent.getParent();
      if (grandparent == null || !PLUGINS_DIRECTORY_NAME.equals(grandparent.getName())) {
        return null;
      }
      else {
        pluginsDir = grandparent;
      }
    }
    else {
      pluginsDir = parent;
    }
    final VirtualFile pluginsParent = pluginsDir.getParent();
    if (pluginsParent == null) return null;
    final VirtualFile wpRoot = pluginsParent.getParent();
    return wpRoot != null && WPUtil.validateWPFolder(wpRoot.getPath()) == null ? wpRoot : null;
  }

  @Nullable
  private static VirtualFile getWPModule(@NotNull final Project project) {
    // The cast is needed because isCheapEnoughToSearch and processFilesWithText are called on the
    // implementation class.
    final PsiSearchHelperImpl searchHelper = (PsiSearchHelperImpl)PsiSearchHelper.SERVICE.getInstance(project);
    final GlobalSearchScope commentsSearchScope = GlobalSearchScope.getScopeRestrictedByFileTypes(GlobalSearchScope.projectScope(project), PhpFileType.INSTANCE);
    final PsiSearchHelper.SearchCostResult searchCostResult =
      searchHelper.isCheapEnoughToSearch(NECESSARY_COMMENT_ELEMENT, commentsSearchScope, null, null);
    // The full search runs only when the word has few occurrences; if the cost check reports any
    // other result, no module is reported.
    if (searchCostResult != PsiSearchHelper.SearchCostResult.FEW_OCCURRENCES) {
      return null;
    }

    final WPSearchProcessor processor = new WPSearchProcessor(project);
    // The processor stops the search by returning false, so result holds the first accepted file,
    // or stays null when none qualifies.
    searchHelper.processFilesWithText(commentsSearchScope, UsageSearchContext.IN_COMMENTS, true, NECESSARY_COMMENT_ELEMENT, processor);
    return processor.result;
  }

  /**
   * The first top-level element must start with "<?php". Its children after the first one are
   * scanned, then the following top-level siblings, both with the same seen-flags.
   */
  private static boolean isModuleFile(@Nullable final PsiFile file) {
    if (!(file instanceof PhpFile)) {
      return false;
    }
    
    final PhpFile phpFile = (PhpFile)file;

    PsiElement element = phpFile.getFirstPsiChild();
    
    if (element == null) {
      return false;
    }

    String elementText = element.getText();
    if(elementText == null || !elementText.startsWith("<?php")) {
      return false;
    }

    PsiElement elementChild = element.getFirstChild();
    Ref<Boolean> isCCommentSeen = new Ref<Boolean>(false);
    Ref<Boolean> isPhpDocSeen = new Ref<Boolean>(false);
    if(elementChild != null) {
      // Starts from the sibling after the first child, so the first child itself is never checked.
      elementChild = PhpPsiUtil.getNextSiblingIgnoreWhitespace(elementChild, true);
    }
    while (elementChild != null) {
      final Boolean checkResult = checkElement(elementChild, isPhpDocSeen, isCCommentSeen);
      if(checkResult != null) {
        return checkResult;
      }
      elementChild = PhpPsiUtil.getNextSiblingIgnoreWhitespace(elementChild, true);
    }
    // If the first element already held both a PHPDoc and a C-style comment without a header, none
    // can follow that counts as first of its kind, so the file is rejected.
    if(isCCommentSeen.get() && isPhpDocSeen.get()) {
      return false;
    }

    element = PhpPsiUtil.getNextSiblingIgnoreWhitespace(element, true);

    while (element != null) {
      final Boolean checkResult = checkElement(element, isPhpDocSeen, isCCommentSeen);
      if(checkResult != null) {
        return checkResult;
      }
      element = PhpPsiUtil.getNextSiblingIgnoreWhitespace(element, true);
    }

    return false;
  }

  /**
   * Three-way result: false stops with "not a module", true stops with "module", and null means
   * keep scanning. Any non-comment element ends the scan negatively. Only the first PHPDoc and the
   * first C-style comment are tested for the header; a second one of either kind rejects the file.
   * Other comment kinds are skipped.
   */
  @Nullable
  private static Boolean checkElement(final PsiElement sibling, final Ref<Boolean> isPhpDocSeen, final Ref<Boolean> isCCommentSeen) {
    if(!(sibling instanceof PsiComment)) {
      return false;
    }
    final PsiComment comment = (PsiComment)sibling;


    if(sibling instanceof PhpDocComment) {
      if(isPhpDocSeen.get()) {
        return false;
      }
      isPhpDocSeen.set(true);
      if(isHeaderComment(comment)) {
        return true;
      }
    } else {
      final IElementType elementType = comment.getNode().getElementType();
      if(elementType == PhpTokenTypes.C_STYLE_COMMENT) {
        if(isCCommentSeen.get()) {
          return false;
        }
        isCCommentSeen.set(true);
        if(isHeaderComment(comment)) {
          return true;
        }
      }
    }
    return null;
  }

  private static boolean isHeaderComment(final PsiElement comment) {
    final String text = comment.getText();
    for (String keyElement : HEADER_ELEMENTS) {
      if(!text.contains(keyElement)) {
        return false;
      }
    }
    return true;
  }
  

  private static class WPSearchProcessor implements Processor<VirtualFile> {
    private final PsiManager psiManager;
    /**
     * Written by process and read by getWPModule after the search; volatile makes the write
     * visible to that read.
     */
    private volatile VirtualFile result;

    private WPSearchProcessor(Project project) {
      psiManager = PsiManager.getInstance(project);
    }

    public boolean process(VirtualFile virtualFile) {
      final PsiFile psiFile = psiManager.findFile(virtualFile);
      if(isModuleFile(psiFile)) {
        result = virtualFile;
        return false;
      }
      return true;
    }
  }
}
