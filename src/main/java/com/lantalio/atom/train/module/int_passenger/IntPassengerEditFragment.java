package com.lantalio.atom.train.module.int_passenger;

import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.idscan.model.ScanPassportResultData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The international passenger edit page. Its callers (the passenger list and the hybrid passenger
 * plug-ins) open it by name, "internationalPassengerEdit", through VDNSDispatcher, which has no
 * native page of that name and hands it on with these parameters; they only build its parameters.
 */
public class IntPassengerEditFragment {

    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        /** the passengers of the order; the page returns them as "passengers" */
        public List<PassengerInfo> passengers = new ArrayList<>();
        /** the passenger edited: -1 a new one, -2 a new one from scanResult */
        public int index = -1;
        public int maxCount;
        /** card type to the card types it accepts */
        public Map<String, List<String>> rules;
        public String cardTypePriority = "";
        public ScanPassportResultData scanResult;
        public String firstGoDate = "";
        public String invalidAges = "";
        public String desc = "";
    }
}
