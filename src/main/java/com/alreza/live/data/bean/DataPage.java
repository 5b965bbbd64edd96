/*
 * Gson fills the list from the data key; the list stays null if the key is missing.
 */
package com.alreza.live.data.bean;

import java.util.List;

/**
 * One page of a list the server serves page by page.
 */
public class DataPage<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
