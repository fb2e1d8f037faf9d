package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;
import com.sun.xml.tree.TreeWalker;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlWriteContext;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * A configuration element that handles XML Processing Instructions.
 * In raw text mode, an element containing a Processing Instruction is
 * marked with xml:space="preserve". Otherwise, "server" Processing
 * Instructions are replaced by the configuration's server name and
 * adjacent text nodes are joined once parsing is done.
 */
public class GenericElement extends ElementNode {
    /**
     * Number of PIs seen while parsing in non-raw mode. Zero makes doneParse a no-op.
     */
    protected int foundpi;

    // Leave translation of PIs to doneParse
    public void doneChild(NodeEx child, ParseContext context) throws SAXException {
	// super.doneChild is not called.
	if (getConfiguration().isRawText()) {
	    // Mark that this node should preserve whitespace.
	    if (child instanceof ProcessingInstruction) {
		setAttribute("xml:space", "preserve");
	    }
	} else {
	    if (child instanceof ProcessingInstruction) {
		foundpi++;
	    }
	}
	return;
    }
    // Finish processing PIs
    public void doneParse(ParseContext context) throws SAXException {
	if (foundpi != 0 && !getConfiguration().isRawText()) {
	    VBaseConfiguration config = getConfiguration();
	    String serverName = config.getServerName();
	    TreeWalker twalk = new TreeWalker(this);
	    Node ni = twalk.getNext();
	    while (ni != null) {
		if (ni instanceof ProcessingInstruction) {
		    ProcessingInstruction pi = (ProcessingInstruction)ni;
		    // Make substitutions of server names.
		    if (pi.getTarget().equals("server")) {
			ni = twalk.removeCurrent();
			insertBefore(((XmlDocument)config).
                        createTextNode(serverName), ni);
			// ni, the node that followed the PI, is looked at next.
			continue;
		    }
		}
		ni = twalk.getNext();
	    }
	    // Join adjacent text nodes
	    twalk.reset();
	    do {
		ni = twalk.getNext();
		if (ni instanceof Text) {
		    Text n1 = (Text)ni;
		    ni = twalk.getNext();
		    while (ni instanceof Text) {
			Text n2 = (Text)ni;
			n1.appendData(n2.getData());
			ni = twalk.removeCurrent();
		    }
		}
	    } while (ni != null);
	}
	return;
    }
    /**
     * Does nothing and does not call super.startParse.
     */
    public void startParse(ParseContext context) throws SAXException {
	return;
    }
    VBaseConfiguration getConfiguration() {
	return (VBaseConfiguration)getOwnerDocument();
    }
    // Remove the internal xml:space attribute before writing
    public void writeXml(XmlWriteContext context) throws IOException {
	// xml:space is present only when it was set in raw text mode. It is removed before output, and
	// writing uses a new context on the same writer instead of the caller's.
	if (!getAttribute("xml:space").equals("")) {
	    removeAttribute("xml:space");
	    super.writeXml(new XmlWriteContext(context.getWriter()));
	} else {
	    super.writeXml(context);
	}
    }
}
