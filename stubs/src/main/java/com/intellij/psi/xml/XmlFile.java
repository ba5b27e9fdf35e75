// Stands in for the host IDE's XML file and its parser: tags with their attributes, text, comments,
// the prolog, and each tag's start, end and end-tag-start tokens, all with their offsets.
package com.intellij.psi.xml;

import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiFileBase;
import com.intellij.psi.impl.PsiTreeElement;
import com.intellij.psi.tree.IElementType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlFile extends PsiFileBase {
  private static final IElementType XML_FILE = new IElementType("XML_FILE");
  private static final Pattern ATTRIBUTE = Pattern.compile("\\s*([\\w:.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  public XmlFile(Project project, VirtualFile file, String text) {
    super(XML_FILE, project, file, text);
    parseContent(this, text, 0);
  }

  public XmlTag getRootTag() {
    return (XmlTag)getChildrenList().stream().filter(c -> c instanceof XmlTag).findFirst().orElse(null);
  }

  /** Parses the content from the offset into the parent, up to the parent's end tag; gives the offset after it. */
  private static int parseContent(PsiTreeElement parent, String text, int offset) {
    while (offset < text.length()) {
      int lt = text.indexOf('<', offset);
      if (lt < 0) lt = text.length();
      // Text between tags is one data-characters leaf here, white space included, whereas the IDE
      // wraps text in an XmlText with separate white space tokens.
      if (lt > offset) parent.addChild(new PsiTreeElement(XmlTokenType.XML_DATA_CHARACTERS, offset, lt));
      if (lt >= text.length()) return lt;
      if (text.startsWith("</", lt)) {
        parent.addChild(new PsiTreeElement(XmlTokenType.XML_END_TAG_START, lt, lt + 2));
        int gt = text.indexOf('>', lt);
        parent.addChild(new PsiTreeElement(XmlTokenType.XML_TAG_END, gt, gt + 1));
        return gt + 1;
      }
      // Comments, the prolog and a doctype all become plain XML_COMMENT leaves here, unlike the
      // IDE, which gives each its own element type.
      if (text.startsWith("<!--", lt) || text.startsWith("<?", lt) || text.startsWith("<!", lt)) {
        String close = text.startsWith("<!--", lt) ? "-->" : ">";
        int end = text.indexOf(close, lt) + close.length();
        parent.addChild(new PsiTreeElement(XmlTokenType.XML_COMMENT, lt, end));
        offset = end;
        continue;
      }
      offset = parseTag(parent, text, lt);
    }
    return offset;
  }

  private static int parseTag(PsiTreeElement parent, String text, int lt) {
    int nameEnd = lt + 1;
    while (nameEnd < text.length() && !Character.isWhitespace(text.charAt(nameEnd)) && "/>".indexOf(text.charAt(nameEnd)) < 0) nameEnd++;
    XmlTag tag = new XmlTag(text.substring(lt + 1, nameEnd), lt, lt);
    tag.addChild(new PsiTreeElement(XmlTokenType.XML_START_TAG_START, lt, lt + 1));
    Matcher attribute = ATTRIBUTE.matcher(text);
    int offset = nameEnd;
    while (attribute.find(offset) && attribute.start() == offset) {
      String value = attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
      tag.addChild(new XmlAttribute(attribute.group(1), value, attribute.start(1), attribute.end()));
      offset = attribute.end();
    }
    int gt = text.indexOf('>', offset);
    int end;
    if (text.charAt(gt - 1) == '/') {
      tag.addChild(new PsiTreeElement(XmlTokenType.XML_EMPTY_ELEMENT_END, gt - 1, gt + 1));
      end = gt + 1;
    }
    else {
      tag.addChild(new PsiTreeElement(XmlTokenType.XML_TAG_END, gt, gt + 1));
      end = parseContent(tag, text, gt + 1);
    }
    tag.setEnd(end);
    parent.addChild(tag);
    return end;
  }

  public static class Definition implements ParserDefinition {
    @Override
    public PsiFile createFile(Project project, VirtualFile file, String text) {
      return new XmlFile(project, file, text);
    }
  }
}
