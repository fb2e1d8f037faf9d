/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * Text, CDATA section or comment: a node that holds character data.
 */
abstract class CharData extends NodeBase implements CharacterData {

    private String data;

    CharData(XmlDocument owner, String data) {
        super(owner);
        this.data = data == null ? "" : data;
    }

    public String getData() { return data; }

    public void setData(String data) { this.data = data == null ? "" : data; }

    public String getNodeValue() { return data; }

    public void setNodeValue(String value) { setData(value); }

    public int getLength() { return data.length(); }

    private void check(int offset, int count) {
        if (offset < 0 || offset > data.length() || count < 0) {
            throw error(DOMException.INDEX_SIZE_ERR, "offset " + offset + ", count " + count
                + " outside data of length " + data.length());
        }
    }

    public String substringData(int offset, int count) throws DOMException {
        check(offset, count);
        return data.substring(offset, Math.min(data.length(), offset + count));
    }

    public void appendData(String arg) throws DOMException {
        data = data + arg;
    }

    public void insertData(int offset, String arg) throws DOMException {
        check(offset, 0);
        data = data.substring(0, offset) + arg + data.substring(offset);
    }

    public void deleteData(int offset, int count) throws DOMException {
        replaceData(offset, count, "");
    }

    public void replaceData(int offset, int count, String arg) throws DOMException {
        check(offset, count);
        data = data.substring(0, offset) + arg + data.substring(Math.min(data.length(), offset + count));
    }
}
