/*
 * Writes a Phing build file and a task properties file into a temporary directory, builds the
 * file's DOM as a PhingPredefinedProject and queries it as an editor would. The build file
 * declares lint with a taskdef name and classname, phpcs through a taskdef file that points at the
 * properties file, and sources with a typedef. The extender is registered before the DOM is built;
 * the custom tags inside the target are then asked for completion variants and declarations, and a
 * quick fix rewrites the file on disk.
 */
package examples;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.reflect.CustomDomChildrenDescription;
import com.jetbrains.php.phing.dom.PhingCreateTargetQuickFix;
import com.jetbrains.php.phing.dom.PhingDomExtender;
import com.jetbrains.php.phing.dom.PhingUtils;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedElement;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedProject;

import java.io.File;
import java.nio.file.Files;

/**
 * Plays the IDE on a Phing build file of its own: builds its DOM with the Phing extender registered,
 * prints the completion variants inside a target and the declarations of its custom tags, then
 * applies the quick fix that creates a missing target and prints the file's new text.
 */
public class PhingBuildFileExample {
  public static void main(String[] args) throws Exception {
    File dir = Files.createTempDirectory("phing").toFile();
    // Each line maps a task name to a class, giving phpcs its declaration through the taskdef file
    // attribute.
    Files.writeString(new File(dir, "tasks.properties").toPath(), "phpcs=tasks.PhpCodeSnifferTask\n");
    File buildFile = new File(dir, "build.xml");
    Files.writeString(buildFile.toPath(),
                      "<?xml version=\"1.0\"?>\n" +
                      "<project name=\"demo\" default=\"build\">\n" +
                      "    <taskdef name=\"lint\" classname=\"tasks.LintTask\"/>\n" +
                      "    <taskdef file=\"tasks.properties\"/>\n" +
                      "    <typedef name=\"sources\" classname=\"types.SourceSet\"/>\n" +
                      "    <target name=\"build\">\n" +
                      "        <lint dir=\"src\" strict=\"true\">\n" +
                      "            <rule name=\"no-eval\"/>\n" +
                      "        </lint>\n" +
                      "        <phpcs standard=\"PSR12\"/>\n" +
                      "    </target>\n" +
                      "</project>\n");
    Project project = new Project("phing", dir.getPath());
    // Registered before getFileElement so the extender can describe the custom tags as the DOM is
    // built.
    DomManager.registerExtender(PhingPredefinedElement.class, new PhingDomExtender());
    VirtualFile file = new VirtualFile(buildFile);
    PhingPredefinedProject root = DomManager.getFileElement(new XmlFile(project, file, VfsUtilCore.loadText(file)), PhingPredefinedProject.class);

    DomElement target = child(root, "target");
    CustomDomChildrenDescription.TagNameDescriptor descriptor =
      target.getGenericInfo().getCustomNameChildrenDescription().get(0).getTagNameDescriptor();
    System.out.println("completion inside <target>: " + descriptor.getCompletionVariants(target));
    for (String tag : new String[]{"lint", "phpcs"}) {
      // The cast expects the declaration to be an AttributeTarget; any other kind throws
      // ClassCastException.
      XmlAttribute declaration = ((PhingUtils.AttributeTarget)descriptor.findDeclaration(child(target, tag))).getAttribute();
      System.out.println("<" + tag + "> is declared by " + declaration.getParent().getText().trim() + " at its " + declaration.getName() + " attribute");
    }
    DomElement lint = child(target, "lint");
    // Prints only the attribute names, for the lint tag and for its nested rule tag.
    System.out.println("<lint> attributes: " + lint.getGenericInfo().getAttributes().keySet() +
                       ", nested <rule> attributes: " + child(lint, "rule").getGenericInfo().getAttributes().keySet());

    // The fix creates a target named deploy under the root project.
    PhingCreateTargetQuickFix fix = new PhingCreateTargetQuickFix(root, "deploy");
    System.out.println("applying quick fix: " + fix.getName() + " (" + fix.getFamilyName() + ")");
    fix.applyFix(project, null);
    // Reads the file from disk, so the output shows what the fix wrote there.
    System.out.println(Files.readString(buildFile.toPath()));
  }

  private static DomElement child(DomElement parent, String tagName) {
    // Matches the tag name exactly and takes the first such child; none throws
    // NoSuchElementException.
    return parent.getChildren().stream().filter(c -> c.getXmlElementName().equals(tagName)).findFirst().orElseThrow();
  }
}
