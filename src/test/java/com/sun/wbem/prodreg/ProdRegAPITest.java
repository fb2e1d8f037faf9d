/*
 * Checks, against a registry file under a temporary alternate root, that a child link and a
 * requirement link can each be read back from both of their ends. It also checks that removing the
 * links clears both ends again.
 */
package com.sun.wbem.prodreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The registry API the product registry providers use, over the registry file under an
 * alternate root: the tree of a product and its requirements, kept on both sides.
 */
public class ProdRegAPITest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void childrenAndRequirementsAreLinkedAndUnlinked() throws Exception {
        ProdRegAPI api = new ProdRegAPI(null);
        // The registry file is kept in this test's fresh temporary folder rather than under the
        // system root.
        api.setAlternateRoot(tmp.getRoot().getPath());
        SoftwareProduct suite = new SoftwareProduct("suite", "1.0", "suite", "Suite", "/opt", "X");
        SoftwareFeature tools = new SoftwareFeature("tools", "1.0", "tools", "Tools", "/opt", "X");
        SoftwareElement lib = new SoftwareElement("lib", "2.0", "lib", "Lib", "/opt", "X");
        // register answers 1 for each success, so a sum of 3 means all three components were
        // registered.
        assertEquals(3, api.register(suite) + api.register(tools) + api.register(lib));
        // A component that was never registered cannot become a child, and the call answers 0.
        assertEquals(0, api.addChildComponent(suite, new SoftwareElement("none", "1", "none",
            "None", "/", "X")));
        assertEquals(1, api.addChildComponent(suite, tools));
        // The parent link is set by its own call, apart from addChildComponent, and getParent
        // reads it back.
        api.setParent(tools, suite);
        assertEquals(1, api.addRequiredComponent(tools, lib));
        assertEquals("tools", api.getChildComponents(suite)[0].getID());
        assertEquals("suite", api.getParent(tools).getID());
        assertEquals("tools", api.getDependentComponents(lib)[0].getID());
        assertEquals(1, api.componentsEqual(api.getRequiredComponents(tools)[0], lib));
        assertEquals(0, api.componentsEqual(tools, lib));
        assertEquals(1, api.removeRequiredComponent(tools, lib));
        assertEquals(1, api.removeChildComponent(suite, tools));
        // Passing null clears the parent link, so getParent afterwards answers null.
        api.setParent(tools, null);
        assertEquals(0, api.getChildComponents(suite).length
            + api.getDependentComponents(lib).length);
        assertNull(api.getParent(tools));
    }
}
