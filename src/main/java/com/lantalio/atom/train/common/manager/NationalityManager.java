package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.lantalio.atom.train.common.model.Pair;
import com.lantalio.atom.train.protocol.InterNationalityProtocol.Result.NationalityData;
import com.lantalio.atom.train.protocol.InterNationalityProtocol.Result.NationalityData.Nationality;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The nationalities for international passengers, as the server last sent them (kept through
 * StoreManager with their version): as sections for the picker (the hot ones first, then by index
 * letter) and searched by name or pinyin.
 */
public class NationalityManager {

    private static final String STORE_FILE = "TRAIN_NATIONALITY_FILE";
    private static final String STORE_KEY = "TRAIN_NATIONALITY_KEY";

    private static final NationalityManager INSTANCE = new NationalityManager();
    private NationalityData mData;

    public static NationalityManager getInstance() {
        return INSTANCE;
    }

    private NationalityData data() {
        if (mData == null) {
            mData = StoreManager.getInstance().get(STORE_FILE, STORE_KEY, null);
        }
        return mData;
    }

    public List<Nationality> getNationalities() {
        NationalityData data = data();
        return data == null ? new ArrayList<Nationality>() : data.nationalities;
    }

    /** The version of the list kept, 0 without one. */
    public int getVersion() {
        NationalityData data = data();
        return data == null ? 0 : data.curVersion;
    }

    public void cacheNationalities(NationalityData data) {
        mData = data;
        StoreManager.getInstance().put(STORE_FILE, STORE_KEY, data);
    }

    /** The sections of the picker: "热门" with the hot ones, then one section per index letter. */
    public List<Pair<String, Nationality>> loadNationalities() {
        List<Pair<String, Nationality>> sections = new ArrayList<>();
        NationalityData data = data();
        if (data == null) {
            return sections;
        }
        if (data.hotNationalities != null && !data.hotNationalities.isEmpty()) {
            sections.add(new Pair<String, Nationality>("热门", new ArrayList<>(data.hotNationalities)));
        }
        Map<String, List<Nationality>> byIndex = new LinkedHashMap<>();
        for (Nationality nationality : data.nationalities) {
            String index = TextUtils.isEmpty(nationality.sindex) ? "#" : nationality.sindex.toUpperCase(Locale.ROOT);
            List<Nationality> list = byIndex.get(index);
            if (list == null) {
                list = new ArrayList<>();
                byIndex.put(index, list);
            }
            list.add(nationality);
        }
        for (Map.Entry<String, List<Nationality>> entry : byIndex.entrySet()) {
            sections.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return sections;
    }

    /** The nationalities whose name contains the key, or whose pinyin (full or initials) starts with it. */
    public List<Nationality> searchSuggests(String key) {
        List<Nationality> result = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        String lower = key.toLowerCase(Locale.ROOT);
        for (Nationality nationality : getNationalities()) {
            if ((nationality.name != null && nationality.name.contains(key))
                    || (nationality.fullPy != null && nationality.fullPy.toLowerCase(Locale.ROOT).startsWith(lower))
                    || (nationality.simplePy != null && nationality.simplePy.toLowerCase(Locale.ROOT).startsWith(lower))) {
                result.add(nationality);
            }
        }
        return result;
    }
}
