/*
 * Stand-in for the JDK rmic's sun.rmi.rmic.IndentingWriter (gone since JDK 15): writes source
 * lines indented by the current level. In the method names p prints, ln ends the line, I indents
 * the lines after it one step more and O the line itself and those after it one step less.
 */
package sun.rmi.rmic;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

public class IndentingWriter extends BufferedWriter {
    private int level;
    private boolean lineStart = true;

    public IndentingWriter(Writer out) {
        super(out);
    }

    public void p(String s) throws IOException {
        if (lineStart)
            for (int i = 0; i < level; i++)
                write("    ");
        lineStart = false;
        write(s);
    }

    public void pln() throws IOException {
        newLine();
        lineStart = true;
    }

    public void pln(String s) throws IOException {
        p(s);
        pln();
    }

    public void plnI(String s) throws IOException {
        pln(s);
        level++;
    }

    public void pOln(String s) throws IOException {
        level--;
        pln(s);
    }

    public void pOlnI(String s) throws IOException {
        pOln(s);
        level++;
    }
}
