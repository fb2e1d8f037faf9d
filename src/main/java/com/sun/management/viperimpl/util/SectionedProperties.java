/*
 * Keeps named Properties blocks in a sorted map and moves them to and from a bracket-sectioned
 * ISO-8859-1 text file. load collects each block's lines until the next header and parses them
 * with Properties.load through putBlock; store writes the blocks back in name order. Every public
 * method is synchronized on the instance. getBlock and setBlock clone, so callers never share a
 * Properties object with the map.
 */
package com.sun.management.viperimpl.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Named blocks of properties in one file. A line "[name]" starts a block; the lines after it,
 * up to the next block, are read as a properties file. Lines before the first block are ignored.
 * Loading adds to (and replaces) the blocks already held.
 */
public class SectionedProperties {

    /**
     * A raw TreeMap from block name to Properties; because it is sorted by name, store's output
     * order does not depend on load order.
     */
    private final TreeMap blocks = new TreeMap();

    public synchronized void load(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        String name = null;
        StringBuilder body = new StringBuilder();
        try {
            for (String line; (line = r.readLine()) != null; ) {
                String t = line.trim();
                // A header is recognized after trimming, and its inner name is trimmed too, so "
                // [ net ]  " names the block "net"; every other line, blank or comment lines
                // included, keeps its original text.
                if (t.startsWith("[") && t.endsWith("]")) {
                    // Saves the block read so far before starting the next one; at the first
                    // header, name is still null, so putBlock drops the lines that came before it.
                    putBlock(name, body);
                    name = t.substring(1, t.length() - 1).trim();
                    body.setLength(0);
                } else {
                    body.append(line).append('\n');
                }
            }
            // The last block has no header after it, so it is saved here; a file with no header
            // adds nothing.
            putBlock(name, body);
        } finally {
            r.close();
        }
    }

    private void putBlock(String name, StringBuilder body) throws IOException {
        // A later block with the same name replaces the earlier one whole rather than merging with
        // it, both within one file and across loads.
        if (name == null)
            return;
        Properties p = new Properties();
        p.load(new StringReader(body.toString()));
        blocks.put(name, p);
    }

    public synchronized void store(OutputStream out, String header) throws IOException {
        PrintWriter w = new PrintWriter(new java.io.OutputStreamWriter(out, "ISO-8859-1"));
        if (header != null)
            w.println("# " + header);
        for (Iterator i = blocks.keySet().iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            ((Properties) blocks.get(name)).store(body, null);
            w.println("[" + name + "]");
            // Properties.store begins with a date comment line; it is left out.
            String text = body.toString("ISO-8859-1");
            // When the text holds no newline, indexOf gives -1 and substring(0) keeps the whole
            // text.
            w.print(text.substring(text.indexOf('\n') + 1));
        }
        w.close();
        // PrintWriter hides write errors; checkError after close reports whether any write failed.
        // close also closes out.
        if (w.checkError())
            throw new IOException("Error writing properties");
    }

    public synchronized String getProperty(String block, String key) {
        Properties p = (Properties) blocks.get(block);
        // Null both when the block is missing and when the block lacks the key.
        return p == null ? null : p.getProperty(key);
    }

    public synchronized void setProperty(String block, String key, String value) {
        Properties p = (Properties) blocks.get(block);
        // Creates a missing block on demand.
        if (p == null)
            blocks.put(block, p = new Properties());
        p.setProperty(key, value);
    }

    /** A copy of the block, or null if there is none. */
    public synchronized Properties getBlock(String block) {
        Properties p = (Properties) blocks.get(block);
        return p == null ? null : (Properties) p.clone();
    }

    public synchronized void setBlock(String block, Properties p) {
        // A null p throws NullPointerException from clone; later changes to p do not reach the
        // stored copy.
        blocks.put(block, (Properties) p.clone());
    }

    public synchronized Iterator blockNames() {
        // Iterates a copy of the names, so blocks can be added or removed meanwhile without
        // ConcurrentModificationException, and remove on this iterator leaves the map untouched.
        return new java.util.ArrayList(blocks.keySet()).iterator();
    }

    public synchronized boolean containsKey(String block) {
        return blocks.containsKey(block);
    }

    public synchronized void remove(String block) {
        blocks.remove(block);
    }
}
