package org.apache.commons.codec1.digest;

/** The app's repackaged commons-codec name for the served DigestUtils. */
public class DigestUtils extends org.apache.commons.codec.digest.DigestUtils {
}
