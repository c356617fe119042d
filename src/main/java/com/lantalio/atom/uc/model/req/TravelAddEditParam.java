/*
 * Request parameters for adding or editing a traveller, on top of the shared travel fields.
 */
package com.lantalio.atom.uc.model.req;

import java.util.ArrayList;
import java.util.List;

public class TravelAddEditParam extends TravelBaseParam {
    private static final long serialVersionUID = 1L;

    public String rid;
    public String name;
    public String firstName;
    public String lastName;
    public String prenum;
    public String mobile;
    public String email;
    public String birthday;
    public String cardIds;
    public String serviceType;
    public int gender;
    /**
     * Starts as an empty list, so callers can add credentials without a null check.
     */
    public List<Crendential> credentialses = new ArrayList<Crendential>();
}
