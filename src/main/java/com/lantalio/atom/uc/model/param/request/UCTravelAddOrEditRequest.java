package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.frg.UCTravelAddOrEditFragment;
import com.lantalio.atom.uc.model.req.TravelBaseParam;
import com.lantalio.atom.uc.model.res.TravelResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or edits one traveller; the list's settings come along.
 */
public class UCTravelAddOrEditRequest extends UCTravelListRequest {
    private static final long serialVersionUID = 1L;

    public TravelResult.Traveller traveller;
    public TravelResult travelResult;
    public String pre;
    public String birthdayStr;
    /** 1: male, 2: female, -1: not chosen. */
    public int selGender = -1;
    public List<String> deleteCardrid = new ArrayList<String>();
    /** The certificates being edited, one card row each. */
    public List<TravelBaseParam.Crendential> data = new ArrayList<TravelBaseParam.Crendential>();
    /** The user's other travellers, to tell a duplicate apart. */
    public List<TravelResult.Traveller> travellerList;
    /** The stored ID card and passport numbers, to tell an edited number apart. */
    public UCTravelAddOrEditFragment.IdAndPassport mIdAndPassport;
}
