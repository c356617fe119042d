/*
 * Declares an empty package-private class with no members.
 */
package com.lantalio.atom.meglive.facelib.util;

final class Reserved {
}
