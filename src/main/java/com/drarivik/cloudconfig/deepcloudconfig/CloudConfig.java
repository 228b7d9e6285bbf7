package com.drarivik.cloudconfig.deepcloudconfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The config items in memory, as last loaded from what PullCloudConfig stored.
 */
public class CloudConfig {
    private static final CloudConfig sInstance = new CloudConfig();

    /**
     * The list is only ever replaced whole, never changed in place, so readers never iterate a
     * list that is being written. Volatile makes each new list visible across threads.
     */
    private volatile List<ConfigInfo> mInfos = Collections.emptyList();

    public static CloudConfig getInstance() {
        return sInstance;
    }

    /**
     * Stored items that don't parse leave the ones in memory as they were.
     */
    public void reloadData() {
        try {
            // parse finishes before the assignment, so on a failure mInfos is never half-filled.
            mInfos = parse(PullCloudConfig.getInstance().getStoredItems());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The items of that function type and section, in stored order; empty when there are none.
     */
    public List<ConfigInfo> getConfigInfoList(int funcType, String section) {
        // Each call builds a fresh list, so callers may change it without touching mInfos.
        List<ConfigInfo> list = new ArrayList<>();
        for (ConfigInfo info : mInfos) {
            // A null section matches nothing, because mSection always comes from getString.
            if (info.mFuncType == funcType && info.mSection.equals(section)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The data of the first item of that function type and section, or null.
     */
    public String getData(int funcType, String section) {
        List<ConfigInfo> list = getConfigInfoList(funcType, section);
        return list.isEmpty() ? null : list.get(0).getData();
    }

    /**
     * Reads a JSON array of items, each with id, func_type, section and data.
     */
    static List<ConfigInfo> parse(String items) throws JSONException {
        JSONArray array = new JSONArray(items);
        List<ConfigInfo> infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // One missing key or wrong type throws and rejects the whole array, not just that
            // item. An object or array in data becomes its JSON text.
            infos.add(new ConfigInfo(item.getString("id"), item.getInt("func_type"),
                    item.getString("section"), item.get("data").toString()));
        }
        return infos;
    }
}
