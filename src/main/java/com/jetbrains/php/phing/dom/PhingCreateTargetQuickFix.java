/*
 * Offers a quick fix that adds a missing target to a Phing build file. The fix builds a live
 * template for a `target` tag with the requested name and an empty body, then inserts it into the
 * enclosing project tag. `getTemplateOffset` chooses where the template goes, and `insertTemplate`
 * makes the file writable, opens it at that offset and starts the template in the editor. The
 * project is resolved once in the constructor and reused when the fix is applied.
 */
package com.jetbrains.php.phing.dom;

import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.jetbrains.php.phing.PhingBundle;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedElement;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedProject;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PhingCreateTargetQuickFix implements LocalQuickFix {

    @NonNls private static final String TARGET_TAG_NAME = "target";
    @NonNls private static final String NAME_ATTRIBUTE_NAME = "name";

    private final PhingPredefinedProject myProject;
    private final String myTargetName;

    /**
     * Keeps the enclosing Phing project found from the given element rather than the element
     * itself, because the new target is always placed in the project tag.
     */
    public PhingCreateTargetQuickFix(PhingPredefinedProject element, String targetName) {
        myProject = element.findPhingProject();
        myTargetName = targetName;
    }

    @NotNull
    public String getName() {
        return PhingBundle.message("create.target.quickfix.name", myTargetName);
    }

    @NotNull
    public String getFamilyName() {
        return PhingBundle.message("phing.inspection.group.name");
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        TemplateManager manager = TemplateManager.getInstance(project);
        final Template template = manager.createTemplate("", "");
        template.addTextSegment("<" + TARGET_TAG_NAME + " " + NAME_ATTRIBUTE_NAME + "=\"" + myTargetName + "\">\n");
        // The end variable leaves the caret on the empty line inside the new tag, so for the name
        // "build" the inserted text is an opening `<target name="build">` line, the caret line,
        // then `</target>`.
        template.addEndVariable();
        template.addTextSegment("\n</" + TARGET_TAG_NAME + ">\n");
        insertTemplate(project, template, getTemplateOffset(myProject.getXmlTag()), myProject);
    }

    public static void insertTemplate(Project project, final Template template, final int offset, PhingPredefinedElement domElement) {
        // If the file cannot be prepared for writing, the fix stops here and changes nothing.
        if (!FileModificationService.getInstance().preparePsiElementForWrite(domElement.getXmlElement())) {
            return;
        }
        // Reformatting indents the inserted target to match the surrounding code style.
        template.setToReformat(true);
        VirtualFile vFile = domElement.getXmlTag().getContainingFile().getVirtualFile();
        assert vFile != null;
        (new OpenFileDescriptor(project, vFile, offset)).navigate(true);
        FileEditor editor = FileEditorManager.getInstance(project).getSelectedEditor(vFile);
        TemplateManager manager = TemplateManager.getInstance(project);
        manager.startTemplate(((TextEditor) editor).getEditor(), template);
    }

    private static int getTemplateOffset(XmlTag tag) {
        // XML_END_TAG_START is the `</` token of the closing tag, found only when the tag has a
        // separate closing tag.
        ASTNode projectEndTag = tag.getNode().findChildByType(XmlTokenType.XML_END_TAG_START);
        int offset;
        // With no closing tag, the text goes after the tag's last child, or at the tag's own text
        // offset when it has no children.
        if (projectEndTag == null) {
            PsiElement lastChild = tag.getLastChild();
            offset = lastChild == null ? tag.getTextOffset() : lastChild.getTextRange().getEndOffset();
        }
        else {
            // Inserting just before `</` makes the new target follow all existing children of the
            // project.
            offset = projectEndTag.getTextRange().getStartOffset();
        }
        return offset;
    }
}
