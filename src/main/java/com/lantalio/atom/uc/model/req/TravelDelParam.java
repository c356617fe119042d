/*
 * Request parameters deleting one traveller, picked by its rid.
 */
package com.lantalio.atom.uc.model.req;



public class TravelDelParam extends TravelBaseParam {
    private static final long serialVersionUID = 1L;

    public String rid;
}
