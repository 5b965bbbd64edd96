/*
 * Fetches game data, such as a room's caught records, by reusing ApiService's request path and
 * renaming its callbacks into the DataCallback form.
 */
package com.alreza.live.manager;

import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.data.callback.Callback;
import com.alreza.live.data.callback.DataCallback;

import java.util.List;

/**
 * The game's data from the server, answered through a DataCallback on the main thread.
 */
public class DataManager {

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public void getCaughtRecords(int roomId, final DataCallback<List<CaughtRecord>> callback) {
        // Success and failure map one to one, and each arrives on the main thread as request
        // delivers it.
        ApiService.request(ApiService.api().getCaughtRecords(roomId), new Callback<List<CaughtRecord>>() {
            @Override
            public void onSuccess(List<CaughtRecord> data) {
                callback.onDataLoaded(data);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onDataError(t);
            }
        });
    }
}
