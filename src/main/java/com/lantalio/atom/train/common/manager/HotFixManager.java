/*
 * Holds the atom's package name as a shared constant.
 */
package com.lantalio.atom.train.common.manager;

public class HotFixManager {
    public static final String ATOM_NAME = "com.lantalio.atom.train";
}
