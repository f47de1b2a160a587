/*
 * Keeps one process-wide AppState whose set records notice ids marked read, so marking the same id
 * twice leaves a single entry.
 */
package com.valvatec.xtee.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * State kept while the app runs: the ids of the notices already read.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private final Set<String> readAfficheIds = new HashSet<>();

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    public void markAfficheRead(String id) {
        readAfficheIds.add(id);
    }
}
