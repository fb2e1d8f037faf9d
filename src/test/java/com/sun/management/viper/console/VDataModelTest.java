package com.sun.management.viper.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Hashtable;

import org.junit.Test;

public class VDataModelTest {

    static VScopeNode node(String text) {
        VScopeNode n = new VScopeNode();
        n.setText(text);
        return n;
    }

    @Test
    public void tableListsOwnThenInternalChildrenByIconStyle() {
        VScopeNode root = node("root");
        VScopeNode internal = node("internal");
        root.setInternalRoot(internal);
        for (int i = 0; i < 3; i++) {
            root.add(node("own" + i));
        }
        internal.add(node("inner0"));
        internal.add(node("inner1"));
        VConsoleProperties p = new VConsoleProperties();
        p.setProperty(VConsoleProperties.ICONSTYLE, VConsoleProperties.LARGE);
        VDataModel m = new VDataModel(root);
        m.setProperties(p);
        m.setSelectedNode(root);

        // icon styles are a grid of four nodes a row
        assertEquals(2, m.getRowCount());
        assertEquals(4, m.getColumnCount());
        assertEquals("inner0", ((VScopeNode)m.getValueAt(0, 3)).getText());
        assertEquals("inner1", ((VScopeNode)m.getValueAt(1, 0)).getText());
        assertNull(m.getValueAt(1, 1));

        // details: a row per node, the headers after the name column
        root.setColumnHeaders(new String[][] {{"Size", "80"}, {"Owner", "x"}});
        ((VScopeNode)root.getChildAt(1)).setColumnValues(new Hashtable());
        ((VScopeNode)root.getChildAt(1)).getColumnValues().put("Owner", "bin");
        p.setProperty(VConsoleProperties.ICONSTYLE, VConsoleProperties.DETAILS);
        assertEquals(5, m.getRowCount());
        assertEquals(3, m.getColumnCount());
        assertEquals("Owner", m.getColumnName(2));
        assertEquals("bin", m.getValueAt(1, 2));
        assertNull(m.getValueAt(0, 2));
        assertSame(root.getChildAt(2), m.getValueAt(2, 0));
        assertEquals(80, m.getColumnWidth(1));
        assertEquals(-1, m.getColumnWidth(2));

        // the headers a tool sets on the internal root (its nodes' parent) serve a node without
        // its own; widths count in the details view only
        root.setColumnHeaders(null);
        internal.setColumnHeaders(new String[][] {{"Owner", "60"}});
        assertEquals("Owner", m.getColumnName(1));
        assertEquals(60, m.getColumnWidth(1));
        p.setProperty(VConsoleProperties.ICONSTYLE, VConsoleProperties.LARGE);
        assertEquals(-1, m.getColumnWidth(1));

        // no navigation node, no rows
        m.setSelectedNode(null);
        assertEquals(0, m.getRowCount());
    }
}
