/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Where and how a tree is written. A context made with an indent level writes "pretty" output:
 * element-only content goes one child a line, indented by the level (in spaces); a context made
 * with the writer alone writes every node exactly as it stands.
 */
public class XmlWriteContext {

    private final Writer writer;
    private final boolean pretty;
    private int indentLevel;
    private final CharsetEncoder encoder;

    /** A context that writes the nodes as they stand, without added line breaks. */
    public XmlWriteContext(Writer out) {
        this(out, -1, null);
    }

    /** A context that pretty-prints, starting at the given indent level. */
    public XmlWriteContext(Writer out, int level) {
        this(out, level, null);
    }

    /**
     * As above; characters the named encoding can't represent are written as character
     * references (in markup names they can't be, and are written as they are).
     */
    XmlWriteContext(Writer out, int level, String encoding) {
        writer = out;
        pretty = level >= 0;
        indentLevel = Math.max(level, 0);
        CharsetEncoder enc = null;
        if (encoding != null) {
            try {
                enc = Charset.forName(encoding).newEncoder();
            } catch (RuntimeException e) {
                enc = null;
            }
        }
        encoder = enc;
    }

    private XmlWriteContext(XmlWriteContext from) {
        writer = from.writer;
        pretty = false;
        encoder = from.encoder;
    }

    /** A context on the same writer and encoding that writes nodes as they stand. */
    XmlWriteContext plain() {
        return new XmlWriteContext(this);
    }

    public Writer getWriter() {
        return writer;
    }

    public boolean isPrettyOutput() {
        return pretty;
    }

    public int getIndentLevel() {
        return indentLevel;
    }

    public void setIndentLevel(int level) {
        indentLevel = level;
    }

    /** Starts a new line at the current indent level; does nothing unless pretty-printing. */
    public void printIndent() throws IOException {
        if (!pretty) {
            return;
        }
        writer.write('\n');
        for (int i = 0; i < indentLevel; i++) {
            writer.write(' ');
        }
    }

    /** Writes text content, escaping the characters markup gives a meaning to. */
    void writeText(String s) throws IOException {
        write(s, false);
    }

    /** Writes an attribute value for a double-quoted attribute. */
    void writeAttributeValue(String s) throws IOException {
        write(s, true);
    }

    private void write(String s, boolean attribute) throws IOException {
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': writer.write("&amp;"); break;
            case '<': writer.write("&lt;"); break;
            case '>': writer.write("&gt;"); break;
            case '"':
                writer.write(attribute ? "&quot;" : "\"");
                break;
            case '\n': case '\t': case '\r':
                // Inside an attribute a parser would turn them into spaces.
                if (attribute || c == '\r') {
                    writer.write("&#" + (int) c + ";");
                } else {
                    writer.write(c);
                }
                break;
            default:
                if (Character.isHighSurrogate(c) && i + 1 < n
                    && Character.isLowSurrogate(s.charAt(i + 1))) {
                    int cp = Character.toCodePoint(c, s.charAt(++i));
                    if (encoder != null && !encoder.canEncode(new String(Character.toChars(cp)))) {
                        writer.write("&#" + cp + ";");
                    } else {
                        writer.write(Character.toChars(cp));
                    }
                } else if (encoder != null && !encoder.canEncode(c)) {
                    writer.write("&#" + (int) c + ";");
                } else {
                    writer.write(c);
                }
            }
        }
    }
}
