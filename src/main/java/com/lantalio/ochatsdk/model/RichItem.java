package com.lantalio.ochatsdk.model;

import java.io.Serializable;

/**
 * One entry of a rich (card) message's list: a title with an image, opening url when tapped.
 */
public class RichItem implements Serializable {
    public String title;
    public String img;
    public String url;
}
