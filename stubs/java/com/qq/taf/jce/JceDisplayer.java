// Stand-in for the JCE serialisation library's struct printer; not the library itself.
package com.qq.taf.jce;

import java.util.Collection;

/**
 * Prints struct fields into a StringBuilder: display gives one "name: value" line per field,
 * indented by level tabs, with nested structs and lists on the lines below; displaySimple gives the
 * values on one line, each followed by "|" when asked.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public void display(Object value, String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
        if (value instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) value).display(sb, level + 1);
            for (int i = 0; i < level; i++) {
                sb.append('\t');
            }
            sb.append("}\n");
        } else if (value instanceof Collection) {
            sb.append(((Collection<?>) value).size()).append(", [\n");
            JceDisplayer inner = new JceDisplayer(sb, level + 1);
            for (Object element : (Collection<?>) value) {
                inner.display(element, null);
            }
            for (int i = 0; i < level; i++) {
                sb.append('\t');
            }
            sb.append("]\n");
        } else {
            sb.append(text(value)).append('\n');
        }
    }

    public void displaySimple(Object value, boolean separator) {
        if (value instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) value).displaySimple(sb, level + 1);
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            JceDisplayer inner = new JceDisplayer(sb, level + 1);
            int left = ((Collection<?>) value).size();
            for (Object element : (Collection<?>) value) {
                inner.displaySimple(element, --left > 0);
            }
            sb.append(']');
        } else {
            sb.append(text(value));
        }
        if (separator) {
            sb.append('|');
        }
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) value) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        }
        return String.valueOf(value);
    }
}
