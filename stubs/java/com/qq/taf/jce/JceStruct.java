// Stand-in for the JCE serialisation library's struct base class; not the library itself.
package com.qq.taf.jce;

/**
 * A struct that writes its fields to a {@link JceOutputStream} under fixed tags and reads them back
 * from a {@link JceInputStream}. Structs that do not override the display methods print nothing.
 */
public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }
}
