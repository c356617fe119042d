/*
 * Serializable arguments holding a Chinese name and a source string, both public.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

public class UCTransArgs implements Serializable {

    public String chineseName;

    public String source;

}
