/*
 * Parses WQL text with WQLParser and checks the resulting select expression. The checks cover the
 * FROM class, a WHERE tree evaluated against instances built by CIMInstanceXmlTest, the select
 * list's projection and the AND-groups canonizeDOC returns. They also cover interval comparisons
 * on a datetime property and the message prefix of the parser's errors for malformed input.
 */
package com.sun.wbem.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMInstanceXmlTest;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

/**
 * WQL parsed and applied to instances.
 */
public class WQLParserTest {

    /**
     * Builds a new parser over the query's bytes on every call and runs its top rule, so each
     * query is parsed independently.
     */
    private static SelectExp parse(String query) throws ParseException {
	return new WQLParser(new ByteArrayInputStream(query.getBytes())).querySpecification();
    }

    @Test
    public void queryWithAndAndNotSelectsTheRightInstance() throws Exception {
	CIMClass cc = CIMInstanceXmlTest.userAccountClass();
	CIMInstance root = CIMInstanceXmlTest.user(cc, "root", 500);
	CIMInstance alice = CIMInstanceXmlTest.user(cc, "alice", 1001);

	SelectExp q = parse("SELECT Name FROM Solaris_UserAccount WHERE UID > 100 AND NOT Name = \"root\"");
	assertEquals("Solaris_UserAccount", ((NonJoinExp) q.getFromClause()).getAttribute().getAttrClassName());
	QueryExp where = q.getWhereClause();
	assertTrue(where instanceof AndQueryExp);
	// root has UID 500, so UID > 100 holds, but NOT Name = "root" fails and the AND is false.
	// alice passes both.
	assertFalse(where.apply(root));
	assertTrue(where.apply(alice));

	// Applying the select list projects the instance down to the listed properties, here Name
	// alone.
	CIMInstance selected = q.getSelectList().apply(alice);
	assertEquals(1, selected.getProperties().size());
	assertEquals("alice", selected.getProperty("Name").getValue().getValue());

	// The NOT is pushed into the comparison: one AND-group, UID > 100 and Name <> "root".
	List groups = where.canonizeDOC();
	assertEquals(1, groups.size());
	List and = (List) groups.get(0);
	assertEquals(BinaryRelQueryExp.GT, ((BinaryRelQueryExp) and.get(0)).getOperator());
	assertEquals(BinaryRelQueryExp.NE, ((BinaryRelQueryExp) and.get(1)).getOperator());
	// Without a WHERE clause the parsed expression holds null for it.
	assertNull(parse("select * from Solaris_UserAccount").getWhereClause());
    }

    @Test
    public void intervalPropertyComparesWithIntervalLiteral() throws Exception {
	CIMClass cc = new CIMClass("Solaris_Job");
	CIMProperty elapsed = new CIMProperty("ElapsedTime");
	elapsed.setType(new CIMDataType(CIMDataType.DATETIME));
	cc.addProperty(elapsed);
	CIMInstance job = cc.newInstance();
	job.setProperty("ElapsedTime", new CIMValue(new CIMDateTime("00000000020000.000000:000")));
	// Interval fields run days, hours, minutes, seconds: 2 hours exceeds 1 hour but is not at
	// least 1 day.
	assertTrue(parse("SELECT * FROM Solaris_Job WHERE ElapsedTime > \"00000000010000.000000:000\"").getWhereClause().apply(job));
	assertFalse(parse("SELECT * FROM Solaris_Job WHERE ElapsedTime >= \"00000001000000.000000:000\"").getWhereClause().apply(job));
    }

    @Test
    public void malformedQueriesRaiseTheParsersError() {
	String[] bad = {
	    "SELECT Name FROM WHERE UID > 100",
	    "SELECT Name FROM Solaris_UserAccount WHERE UID >",
	    "SELECT Name FROM Solaris_UserAccount WHERE (UID > 100",
	    "SELECT Name FROM Solaris_UserAccount WHERE Name = \"root",
	    "SELECT Name Solaris_UserAccount",
	};
	for (int i = 0; i < bad.length; i++) {
	    try {
		parse(bad[i]);
		fail("accepted: " + bad[i]);
	    } catch (ParseException expected) {
		// Each of the five inputs must throw ParseException with a message beginning "WQL: ". If
		// any input is accepted, the test fails.
		assertTrue(expected.getMessage(), expected.getMessage().startsWith("WQL: "));
	    }
	}
    }
}
