/*
 * Builds a user-account class with a string key, an unsigned number, a string array, a reference
 * to a group and a home directory with a default. It fills an instance, derives the object path
 * from its key values, writes both as CIM-XML and parses them back with OldXMLParser. The round
 * trip must give an equal instance whose every property matches in value, type, origin class and
 * key flag.
 */
package com.sun.wbem.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.wbem.util.OldXMLParser;
import com.sun.xml.tree.XmlDocument;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * An instance made from a class, named by its keys, written as CIM-XML and read back.
 */
public class CIMInstanceXmlTest {

    /**
     * Only Name carries the key qualifier. PrimaryGroup's type names the class Solaris_UserGroup,
     * which makes it a reference, and HomeDirectory gets its default value on the class.
     */
    public static CIMClass userAccountClass() throws CIMException {
	CIMClass cc = new CIMClass("Solaris_UserAccount");
	CIMProperty name = new CIMProperty("Name");
	name.setType(new CIMDataType(CIMDataType.STRING));
	name.addQualifier(new CIMQualifier("key", CIMValue.TRUE));
	cc.addProperty(name);
	CIMProperty uid = new CIMProperty("UID");
	uid.setType(new CIMDataType(CIMDataType.UINT32));
	cc.addProperty(uid);
	CIMProperty groups = new CIMProperty("Groups");
	groups.setType(new CIMDataType(CIMDataType.STRING_ARRAY));
	cc.addProperty(groups);
	CIMProperty group = new CIMProperty("PrimaryGroup");
	group.setType(new CIMDataType("Solaris_UserGroup"));
	cc.addProperty(group);
	CIMProperty home = new CIMProperty("HomeDirectory");
	home.setType(new CIMDataType(CIMDataType.STRING));
	home.setValue(new CIMValue("/home"));
	cc.addProperty(home);
	return cc;
    }

    public static CIMInstance user(CIMClass cc, String name, long uid) {
	CIMInstance ci = cc.newInstance();
	ci.setProperty("Name", new CIMValue(name));
	ci.setProperty("UID", new CIMValue(new UnsignedInt32(uid)));
	return ci;
    }

    @Test
    public void instanceFromClassWrittenAsCimXmlAndReadBackEqual() throws Exception {
	CIMClass cc = userAccountClass();
	// The ampersand has to be escaped in the XML and come back as written.
	CIMInstance ci = user(cc, "alice & co", 1001);
	Vector groups = new Vector();
	groups.addElement("staff");
	groups.addElement("wheel");
	ci.setProperty("Groups", new CIMValue(groups, new CIMDataType(CIMDataType.STRING_ARRAY)));
	CIMObjectPath staff = new CIMObjectPath("Solaris_UserGroup");
	staff.addKey("GID", new CIMValue(new UnsignedInt16(10)));
	ci.setProperty("PrimaryGroup", new CIMValue(staff));

	// The expected path lists the reference PrimaryGroup beside Name, written as a quoted object
	// path; UID, Groups and HomeDirectory are not in it.
	CIMObjectPath op = new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
	op.setNameSpace("root/cimv2");
	assertEquals("root/cimv2:Solaris_UserAccount.Name=\"alice & co\",PrimaryGroup=\"Solaris_UserGroup.GID=10\"",
	    op.toString());
	// newInstance carries the class's default into the instance.
	assertEquals("/home", ci.getProperty("HomeDirectory").getValue().getValue());

	String xml = ci.toXml(op, op.getNameSpace());
	XmlDocument doc = new XmlInstance().pcdata2Xml(xml);
	// The path read from the LOCALINSTANCEPATH element must equal the one written.
	Node path = doc.getElementsByTagName(XmlGenericId.LOCALINSTANCEPATH).item(0);
	assertTrue(op.equals(OldXMLParser.getCIMObjectPath(path)));

	// The whole VALUE.OBJECTWITHLOCALPATH: its key bindings are read, then the instance.
	CIMInstance back = OldXMLParser.getCIMInstance(doc.getDocumentElement());
	assertEquals(ci, back);
	assertEquals(ci.getClassName(), back.getClassName());
	assertEquals(ci.getProperties().size(), back.getProperties().size());
	for (Enumeration e = ci.getProperties().elements(); e.hasMoreElements();) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    CIMProperty q = back.getProperty(p.getName());
	    assertEquals(p.getName(), p.getValue(), q.getValue());
	    assertEquals(p.getName(), p.getType(), q.getType());
	    assertEquals(p.getName(), p.getOriginClass(), q.getOriginClass());
	    assertEquals(p.getName(), p.isKey(), q.isKey());
	}
	// UID keeps its unsigned 32-bit class after the trip, not some other number class.
	assertTrue(back.getProperty("UID").getValue().getValue() instanceof UnsignedInt32);
    }
}
