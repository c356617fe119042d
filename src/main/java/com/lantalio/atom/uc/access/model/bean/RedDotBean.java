/*
 * Mutable holder of a name, two integers and a flag, all left at defaults.
 */
package com.lantalio.atom.uc.access.model.bean;

public class RedDotBean {
    public String name;
    public int number;
    public boolean show;
    public int weight;
}
