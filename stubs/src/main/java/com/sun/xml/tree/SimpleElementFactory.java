/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * An element factory driven by a table of tag name to class name. The key "*Element" names the
 * class for every tag the table does not list; without it such tags get a plain ElementNode.
 * Classes need a public no-argument constructor; an ElementNode subclass gets its tag set
 * after construction.
 */
public class SimpleElementFactory implements ElementFactory {

    /** Key of the class used for tags that have no mapping of their own. */
    static final String DEFAULT_KEY = "*Element";

    private final Map<String, String> classNames = new HashMap<>();
    private final Map<String, ClassLoader> loaders = new HashMap<>();
    private final Map<String, Class<?>> loaded = new HashMap<>();

    public SimpleElementFactory() {
    }

    /**
     * Adds the tag to class-name mappings of the table. The classes are loaded through the given
     * loader (the context loader when null) when a tag first needs them; a later mapping of the
     * same tag replaces the earlier one.
     */
    public void addMapping(Properties table, ClassLoader loader) {
        for (Enumeration<?> e = table.propertyNames(); e.hasMoreElements();) {
            String tag = (String) e.nextElement();
            classNames.put(tag, table.getProperty(tag));
            loaders.put(tag, loader);
            loaded.remove(tag);
        }
    }

    /**
     * Creates the element mapped to the tag. A mapped class that can't be loaded or built, or
     * that is no ElementEx, raises IllegalArgumentException naming it.
     */
    public ElementEx createElementEx(String tag) {
        String key = classNames.containsKey(tag) ? tag : DEFAULT_KEY;
        if (!classNames.containsKey(key)) {
            return null;
        }
        Object made;
        try {
            made = classFor(key).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalArgumentException("element class " + classNames.get(key)
                + " for tag " + tag + ": " + e, e);
        }
        if (!(made instanceof ElementEx)) {
            throw new IllegalArgumentException("element class " + classNames.get(key)
                + " for tag " + tag + " is not an ElementEx");
        }
        if (made instanceof ElementNode) {
            ((ElementNode) made).setTag(tag);
        }
        return (ElementEx) made;
    }

    private synchronized Class<?> classFor(String key) throws ClassNotFoundException {
        Class<?> c = loaded.get(key);
        if (c == null) {
            ClassLoader loader = loaders.get(key);
            if (loader == null) {
                loader = Thread.currentThread().getContextClassLoader();
            }
            c = Class.forName(classNames.get(key), false, loader);
            loaded.put(key, c);
        }
        return c;
    }
}
