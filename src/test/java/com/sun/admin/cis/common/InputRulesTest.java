/*
 * Exercises the shared input helpers: GetOpt's flag parsing, text fields and a spin box that
 * refuse or clamp input, FilterPanel's round trip of filter rows, JListEditor's verified adds,
 * WbemMgmtScope's mapping of console scopes and the message CheckSyntax leaves after a failed
 * check. Each test builds its own objects; only the headless setting and resource seeding are
 * shared.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.management.viper.AdminMgmtScope;

public class InputRulesTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
        // help pages are read in the console's locale folders, as a console seeds them
        com.sun.management.viper.util.ResourceManager.seed(false);
    }

    @Test
    public void getOptReadsGroupedFlagsArgumentsAndTheFirstOperand() {
        // The words sit at indexes 0 to 5: -vm gives v then m, -pSolaris carries its argument in
        // the same word, and -s takes files from the next word. q is returned although it is not
        // in the option string, and parsing stops at the operand auth_attr, index 5.
        String[] args = {"-vm", "-pSolaris", "-s", "files", "-q", "auth_attr"};
        GetOpt opt = new GetOpt(args, "cfh?mp:rs:t:v");
        assertEquals('v', opt.getNextOption());
        assertEquals('m', opt.getNextOption());
        assertEquals('p', opt.getNextOption());
        assertEquals("Solaris", opt.getOptionArg());
        assertEquals('s', opt.getNextOption());
        assertEquals("files", opt.getOptionArg());
        assertEquals('q', opt.getNextOption());
        assertEquals(-1, opt.getNextOption());
        assertEquals(5, opt.getNextOptionIndex());

        // An option that needs an argument but ends the list is still returned, with a null
        // argument.
        GetOpt missing = new GetOpt(new String[] {"-t"}, "t:");
        assertEquals('t', missing.getNextOption());
        assertEquals(null, missing.getOptionArg());
    }

    @Test
    public void textFieldsRefuseWhatTheirRulesForbid() {
        ISOLatinField ip = new ISOLatinField(15, "", 16);
        ip.setText("192.0.2.1");
        ip.replaceSelection("\u4e00");
        assertEquals("192.0.2.1", ip.getText());
        // A 16-character text is refused as a whole and leaves the field empty.
        ip.setText("0123456789012345");
        assertEquals("", ip.getText());

        WholeNumField size = new WholeNumField(-1, 2, 2);
        assertEquals(0, size.getValue());
        size.setText("7x");
        assertEquals(0, size.getValue());
        size.setValue(42);
        assertEquals(42, size.getValue());
        // 42 fits but 420 does not, and the refused value empties the text.
        size.setValue(420);
        assertEquals("", size.getText());

        JTextField volume = new JTextField(new LimitInputDocument(), "", 11);
        // Eight characters fill this document, so the ninth is refused.
        volume.setText("ABCDEFGH");
        volume.replaceSelection("I");
        assertEquals("ABCDEFGH", volume.getText());

        JIntSpinBox spin = new JIntSpinBox(4, 1, 100);
        // 250 is clamped to the maximum 100, one click down then gives 99, and an empty text reads
        // as the minimum 1.
        spin.setIntValue(250);
        assertEquals(100, spin.getIntValue());
        spin.getDownButton().doClick();
        assertEquals(99, spin.getIntValue());
        spin.getTextField().setText("");
        assertEquals(1, spin.getIntValue());
    }

    @Test
    public void aFilterPanelGivesBackTheCheckedRowsJoinedByAnd() throws Exception {
        // The one-element array lets the listener lambda record the id of the panel's last event:
        // 2 after two rows are set, 0 after setDefaultState.
        final int[] lastId = {-1};
        GenInfoPanel info = new GenInfoPanel(new Object());
        FilterPanel panel = new FilterPanel(new String[] {"name", "addr", "comment"},
            "no.such.Bundle", new Vector(), info, e -> lastId[0] = e.getID());
        Vector items = new Vector();
        items.addElement(new FilterItem("comment", FilterItem.ATTR_CONTAINS, "lab",
            FilterItem.BOOLEAN_NULL));
        items.addElement(new FilterItem("name", FilterItem.ATTR_STARTS_WITH, "b",
            FilterItem.BOOLEAN_AND));
        panel.setFilterItems(items);
        assertEquals(2, lastId[0]);

        // Rows come back in the order of the panel's attribute list, name before comment, while
        // the boolean operators stay by position, so the AND set on the name row ends up on the
        // comment row.
        Vector back = panel.getFilterItems();
        assertEquals(2, back.size());
        FilterItem first = (FilterItem) back.elementAt(0);
        FilterItem second = (FilterItem) back.elementAt(1);
        assertEquals("name", first.getAttribute());
        assertEquals(FilterItem.ATTR_STARTS_WITH, first.getOperator());
        assertEquals(FilterItem.BOOLEAN_NULL, first.getBooleanOperator());
        assertEquals("lab", second.getValue());
        assertEquals(FilterItem.BOOLEAN_AND, second.getBooleanOperator());

        panel.setDefaultState();
        assertEquals(0, lastId[0]);
        assertEquals(0, panel.getFilterItems().size());
    }

    @Test
    public void aListEditorAddsOnlyWhatItsVerifierAccepts() {
        // The array lets the verify listener reach the editor being built; it accepts only text
        // starting with 1, and setUpAddShortcut makes an action event on the text field, component
        // 0, try an add.
        final JListEditor[] ed = new JListEditor[1];
        ed[0] = new JListEditor(new Vector(), false);
        ed[0].setVerifyListener(e -> ed[0].acceptInput(e.getActionCommand().startsWith("1")));
        ed[0].setUpAddShortcut();
        JTextField field = (JTextField) ed[0].getComponent(0);
        field.setText("123456-01");
        field.postActionEvent();
        field.setText("bad");
        field.postActionEvent();
        assertEquals(1, ed[0].getOutItems().size());
        assertEquals("123456-01", ed[0].getOutItems().elementAt(0));
        assertEquals("", field.getText());
    }

    @Test
    public void aConsoleScopeMapsToTheProvidersScopeAndClass() {
        // The NIS console scope maps to the type nis and the scope class Solaris_NisAdminDomain;
        // the scope set has no type, so null.
        WbemMgmtScope nis = new WbemMgmtScope(AdminMgmtScope.ADM_SCOPE_NIS, "eng");
        assertEquals("nis", nis.getScopeType());
        assertEquals("Solaris_NisAdminDomain", nis.getScopeClassType());
        assertEquals("eng", nis.getDomainName());
        assertEquals(null, new WbemMgmtScope(AdminMgmtScope.ADM_SCOPE_SET, "x").getScopeType());
    }

    /** A failed check leaves the message its callers show. */
    @Test
    public void checkSyntaxSaysWhatIsWrong() {
        // getErrorString is read after each check, so it reports the most recent failed check.
        assertEquals(false, CheckSyntax.isNameOK(""));
        assertEquals(ResourceStrings.getString("cs_name"), CheckSyntax.getErrorString());
        assertEquals(false, CheckSyntax.isPasswordConf("abc123x", "abc123y"));
        assertEquals("The two passwords differ.", CheckSyntax.getErrorString());
    }
}
