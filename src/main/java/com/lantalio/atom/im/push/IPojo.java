package com.lantalio.atom.im.push;

import java.io.Serializable;

/**
 * A row of the push message box that the xutils DbUtils stores (its columns are the annotated
 * fields).
 */
public interface IPojo extends Serializable {
}
