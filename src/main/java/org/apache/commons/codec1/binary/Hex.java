package org.apache.commons.codec1.binary;

/** The app's repackaged commons-codec name for the served Hex. */
public class Hex extends org.apache.commons.codec.binary.Hex {
}
