/*
 * Builds a Solaris_Disk class and instances in the javax.wbem.cim API, converts them to the
 * com.sun.wbem objects and back, and compares them property by property. It then checks property
 * filtering, WQL WHERE and SELECT clauses evaluated against single instances, ProviderFilter,
 * CIMValue equality and hashing, and how CIMException keeps its id, params and cause. diskClass
 * supplies the class, and disk fills an instance from it. assertSameProperties does the ordered
 * comparison.
 */
package javax.wbem.cim;

import com.sun.wbem.cim.XmlInstance;
import com.sun.wbem.solarisprovider.common.ProviderFilter;
import com.sun.wbem.util.ConvertCIMComSunToJavax;
import com.sun.wbem.util.ConvertCIMJavaxToComSun;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.wbem.cimxml.CIMXmlFactory;
import javax.wbem.client.CIMProviderException;
import javax.wbem.query.SelectExp;
import javax.wbem.query.WQLParser;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The javax.wbem API: conversion to the older API and back, instance filtering, WQL and errors.
 */
public class JavaxWbemTest {

    /** Solaris_Disk: a key, a uint16, a string array, a datetime and a reference; one inherited. */
    private static CIMClass diskClass() {
	// Name is the only key. Its origin class is CIM_LogicalDevice, so it counts as inherited, and
	// localElements later leaves 4 of the 5 properties.
	CIMClass cc = new CIMClass("Solaris_Disk");
	cc.setSuperClass("CIM_LogicalDevice");
	CIMProperty name = new CIMProperty("Name");
	name.setType(new CIMDataType(CIMDataType.STRING));
	name.setQualifiers(new Vector());
	name.getQualifiers().addElement(new CIMQualifier("Key", CIMValue.TRUE));
	name.setOriginClass("CIM_LogicalDevice");
	cc.addProperty(name);
	// A class default of 512 for Blocks. disk() overrides it on each instance.
	CIMProperty blocks = new CIMProperty("Blocks", new CIMValue(new UnsignedInt16(512)));
	blocks.setType(new CIMDataType(CIMDataType.UINT16));
	cc.addProperty(blocks);
	CIMProperty labels = new CIMProperty("Labels");
	labels.setType(new CIMDataType(CIMDataType.STRING_ARRAY));
	cc.addProperty(labels);
	CIMProperty installed = new CIMProperty("Installed");
	installed.setType(new CIMDataType(CIMDataType.DATETIME));
	cc.addProperty(installed);
	CIMProperty host = new CIMProperty("Host");
	// A CIMDataType built from a class name is a reference to that class.
	host.setType(new CIMDataType("Solaris_ComputerSystem"));
	cc.addProperty(host);
	cc.addQualifier(new CIMQualifier("Description", new CIMValue("a disk")));
	return cc;
    }

    /**
     * The labels hold "<", "&" and quotes, so any XML round trip must escape them. Installed is
     * 15:25 at an offset of -420 minutes, which is 22:25 UTC; the WQL date checks below rely on
     * that. Host is a reference with a string key and a uint32 key.
     */
    private static CIMInstance disk(CIMClass cc, String name, int blocks) {
	CIMInstance ci = cc.newInstance();
	ci.setProperty("Name", new CIMValue(name));
	ci.setProperty("Blocks", new CIMValue(new UnsignedInt16(blocks)));
	Vector labels = new Vector();
	labels.addElement("boot");
	labels.addElement("a<b&\"c\"");
	ci.setProperty("Labels", new CIMValue(labels, new CIMDataType(CIMDataType.STRING_ARRAY)));
	ci.setProperty("Installed", new CIMValue(new CIMDateTime("20050923152500.000000-420")));
	CIMObjectPath host = new CIMObjectPath("Solaris_ComputerSystem", "root/cimv2");
	host.addKey("Name", new CIMValue("h1"));
	host.addKey("Cpus", new CIMValue(new UnsignedInt32(4)));
	ci.setProperty("Host", new CIMValue(host));
	return ci;
    }

    /** Same properties in the same order: name, origin class, type, value and qualifiers. */
    private static void assertSameProperties(Vector expected, Vector actual) {
	assertEquals(expected.size(), actual.size());
	for (int i = 0; i < expected.size(); i++) {
	    CIMProperty e = (CIMProperty) expected.elementAt(i);
	    CIMProperty a = (CIMProperty) actual.elementAt(i);
	    assertEquals(e.getName(), a.getName());
	    assertEquals(e.getName(), e.getOriginClass(), a.getOriginClass());
	    assertEquals(e.getName(), e.getType(), a.getType());
	    assertEquals(e.getName(), e.getValue(), a.getValue());
	    assertEquals(e.getName(), e.getQualifiers(), a.getQualifiers());
	    assertEquals(e.getName(), e.isKey(), a.isKey());
	}
    }

    /**
     * Round trips an instance, a class, a reference path, an array value and a qualifier type
     * through the older API and back.
     */
    @Test
    public void objectsGoToTheOlderApiAndBack() throws Exception {
	CIMClass cc = diskClass();
	CIMInstance ci = disk(cc, "c0t0d0", 1024);
	CIMObjectPath op = new CIMObjectPath("Solaris_Disk", "root/cimv2");
	op.addKey("Name", new CIMValue("c0t0d0"));
	op.addKey("Blocks", new CIMValue(new UnsignedInt16(1024)));
	op.addKey("Host", ci.getProperty("Host").getValue());

	com.sun.wbem.cim.CIMInstance oldInstance = ConvertCIMJavaxToComSun.convertCIMInstance(ci);
	assertEquals("c0t0d0", oldInstance.getProperty("Name").getValue().getValue());
	assertEquals(new com.sun.wbem.cim.UnsignedInt16(1024), oldInstance.getProperty("Blocks").getValue().getValue());
	// as the CIM-XML server leaves them after a GetInstance without qualifiers, for one property
	XmlInstance.setIncludeQualifiers(false);
	XmlInstance.PropertyList = new Vector();
	XmlInstance.PropertyList.addElement("Blocks");
	CIMInstance back;
	try {
	    back = ConvertCIMComSunToJavax.convertCIMInstance(oldInstance);
	} finally {
	    XmlInstance.setIncludeQualifiers(true);
	    XmlInstance.PropertyList = null;
	}
	assertEquals("Solaris_Disk", back.getClassName());
	assertSameProperties(ci.getProperties(), back.getProperties());
	assertEquals(ci.getKeyValuePairs().size(), back.getKeyValuePairs().size());

	com.sun.wbem.cim.CIMClass oldClass = ConvertCIMJavaxToComSun.convertCIMClass(cc);
	assertEquals("CIM_LogicalDevice", oldClass.getSuperClass());
	CIMClass classBack = ConvertCIMComSunToJavax.convertCIMClass(oldClass);
	assertEquals("Solaris_Disk", classBack.getName());
	assertEquals("CIM_LogicalDevice", classBack.getSuperClass());
	assertEquals(cc.getQualifiers(), classBack.getQualifiers());
	assertEquals("a disk", classBack.getQualifier("Description").getValue().getValue());
	assertSameProperties(cc.getProperties(), classBack.getProperties());

	// The path holds a string, a uint16 and a reference key. Its text form must survive in both
	// directions, and the path must stay equal.
	com.sun.wbem.cim.CIMObjectPath oldPath = ConvertCIMJavaxToComSun.convertCIMObjectPath(op);
	assertEquals(op.toString(), oldPath.toString());
	CIMObjectPath pathBack = ConvertCIMComSunToJavax.convertCIMObjectPath(oldPath);
	assertEquals(op, pathBack);
	assertEquals(op.toString(), pathBack.toString());

	CIMValue labels = ci.getProperty("Labels").getValue();
	assertEquals(labels, ConvertCIMComSunToJavax.convertCIMValue(ConvertCIMJavaxToComSun.convertCIMValue(labels)));

	// makeNode parses the CIM-XML text into a node, from which the qualifier type is built. It has
	// type uint32 and default 256.
	CIMQualifierType maxLen = CIMXmlFactory.getCIMXmlImpl().getCIMQualifierType(ConvertCIMComSunToJavax.makeNode(
	    "<QUALIFIER.DECLARATION NAME=\"MaxLen\" TYPE=\"uint32\" ISARRAY=\"false\"><VALUE>256</VALUE></QUALIFIER.DECLARATION>"));
	CIMQualifierType maxLenBack = ConvertCIMComSunToJavax.convertCIMQualifierType(
	    ConvertCIMJavaxToComSun.convertCIMQualifierType(maxLen));
	assertEquals("MaxLen", maxLenBack.getName());
	assertEquals(new CIMDataType(CIMDataType.UINT32), maxLenBack.getType());
	assertEquals(new CIMValue(new UnsignedInt32(256)), maxLenBack.getDefaultValue());
    }

    /**
     * filterProperties returns a new instance and leaves the source unchanged: big keeps 5
     * properties, and Name keeps its one qualifier.
     */
    @Test
    public void filterPropertiesAndWhereApplyToEachInstance() throws Exception {
	CIMClass cc = diskClass();
	CIMInstance small = disk(cc, "c0t0d0", 512);
	CIMInstance big = disk(cc, "c1t0d0", 4096);

	// Names match regardless of case ("name" finds Name, "BLOCKS" finds Blocks). With the second
	// argument false, qualifiers are dropped.
	CIMInstance f = big.filterProperties(new String[] {"name", "BLOCKS"}, false, true);
	assertEquals(2, f.getProperties().size());
	assertEquals("c1t0d0", f.getProperty("Name").getValue().getValue());
	assertTrue(f.getProperty("Name").getQualifiers().isEmpty());
	assertNull(f.getProperty("Labels"));
	assertEquals(5, big.getProperties().size());
	assertEquals(1, big.getProperty("Name").getQualifiers().size());
	// A null name list keeps all five properties. Passing true keeps qualifiers, so Name is still
	// a key.
	CIMInstance all = small.filterProperties(null, true, true);
	assertEquals(5, all.getProperties().size());
	assertTrue(all.getProperty("Name").isKey());
	// localElements keeps what originates in Solaris_Disk, not the inherited Name
	assertNull(small.localElements().getProperty("Name"));
	assertEquals(4, small.localElements().getProperties().size());

	// small (512 blocks) fails Blocks >= 1024. big (4096 blocks, Name c1t0d0) passes both terms.
	// The select list then keeps only Name.
	SelectExp q = new WQLParser(new ByteArrayInputStream(
	    "SELECT Name FROM Solaris_Disk WHERE Blocks >= 1024 AND NOT Name LIKE 'c0%'".getBytes())).querySpecification();
	assertFalse(q.getWhereClause().apply(small));
	assertTrue(q.getWhereClause().apply(big));
	CIMInstance selected = q.getSelectList().apply(big);
	assertEquals(1, selected.getProperties().size());
	assertEquals("c1t0d0", selected.getProperty("Name").getValue().getValue());

	// Installed is 22:25 UTC, which is before 23:00 UTC, so small passes even without Blocks =
	// 512. It is not before 22:00 UTC, so big fails the second query.
	SelectExp dates = new SelectExp("SELECT * FROM Solaris_Disk WHERE Installed < '20050923230000.000000+000' OR Blocks = 512");
	assertTrue(dates.getWhereClause().apply(small));
	assertFalse(new SelectExp("SELECT * FROM Solaris_Disk WHERE Installed < '20050923220000.000000+000'")
	    .getWhereClause().apply(big));
	// The OR splits into two entries, one for each side.
	assertEquals(2, dates.getWhereClause().canonizeDOC().size());
	// no order between booleans: the older API's rule, shared
	try {
	    new SelectExp("SELECT * FROM Solaris_Disk WHERE Blocks > TRUE").getWhereClause().apply(big);
	    fail("a boolean has no order");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_INVALID_QUERY, e.getID());
	}
    }

    /**
     * Blocks is set to a null uint16. The comparison with the missing value does not hold, so NOT
     * makes the clause true. SelectExp and ProviderFilter agree on this, and both reject 4096.
     */
    @Test
    public void aProvidersFilterKeepsWhatNotSelectsWhereTheValueIsMissing() throws Exception {
	CIMClass cc = diskClass();
	CIMInstance blank = disk(cc, "c2t0d0", 0);
	blank.setProperty("Blocks", new CIMValue((Object) null, new CIMDataType(CIMDataType.UINT16)));
	String query = "SELECT * FROM Solaris_Disk WHERE NOT Blocks > 1000";
	assertTrue(new SelectExp(query).getWhereClause().apply(blank));
	ProviderFilter filter = new ProviderFilter(cc, query);
	assertTrue(filter.apply(blank));
	assertFalse(filter.apply(disk(cc, "c1t0d0", 4096)));
    }

    /**
     * Equal values hash alike, so a HashSet finds a separate instance with the same content. A
     * null-valued string is not equal to a set one, and arrays holding a null element still
     * compare equal.
     */
    @Test
    public void valuesEqualOnlyTheSameContentAndHashAlike() {
	CIMValue name = new CIMValue("c0t0d0");
	assertTrue(new java.util.HashSet(java.util.Collections.singleton(name)).contains(new CIMValue("c0t0d0")));
	CIMValue empty = new CIMValue((Object) null, new CIMDataType(CIMDataType.STRING));
	assertFalse(empty.equals(name));
	assertFalse(name.contains(null));
	Vector labels = new Vector();
	labels.addElement(null);
	labels.addElement("boot");
	CIMDataType array = new CIMDataType(CIMDataType.STRING_ARRAY);
	assertEquals(new CIMValue(labels, array), new CIMValue(labels, array));
    }

    /**
     * getID returns the constant's name. The constructor's extra arguments become the params, and
     * a Throwable argument is also the cause. getLocalizedMessage joins the id and the params as
     * "ID: a, b".
     */
    @Test
    public void exceptionsKeepTheirIdAndParams() {
	CIMException e = new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, "no such disk");
	assertEquals("GENERAL_EXCEPTION", e.getID());
	assertArrayEquals(new Object[] {"no such disk"}, e.getParams());
	Exception cause = new java.io.IOException("gone");
	CIMException failed = new CIMException(CIMException.CIM_ERR_FAILED, cause);
	assertEquals("CIM_ERR_FAILED", failed.getID());
	assertSame(cause, failed.getParams()[0]);
	assertSame(cause, failed.getCause());
	failed.setParams(new Object[] {"a", "b"});
	assertEquals("CIM_ERR_FAILED: a, b", failed.getLocalizedMessage());
	assertEquals("NO_SUCH_METHOD", new CIMMethodException(CIMMethodException.NO_SUCH_METHOD, "m", "C").getID());
    }
}
