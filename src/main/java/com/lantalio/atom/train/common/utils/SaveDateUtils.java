/*
 * Records a start and end station pair in search history via SearchHistoryManager, unless either
 * station has type 10; both arguments must be non-null.
 */
package com.lantalio.atom.train.common.utils;

import com.lantalio.atom.train.common.manager.CityListManager;
import com.lantalio.atom.train.common.manager.SearchHistoryManager;

public class SaveDateUtils {

    public static void saveRecentInputTrain(CityListManager.Suggest startStation, CityListManager.Suggest endStation) {
        if (startStation.type != 10
                && endStation.type != 10) {
            SearchHistoryManager.getInstance().saveRecentInputTrain(startStation, endStation);
        }
    }

}
