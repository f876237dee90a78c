/*
 * Tracks which crash-log ids and data-log ids have already been handed out for upload. The compare
 * methods return false and record the id the first time they see it, and true on repeats. The
 * remove methods forget an id so it can be handed out again.
 */
package com.bradaza.gcframework.global;

import java.util.ArrayList;
import java.util.List;

public class GCGlobalIDQueue {
    private static List<Long> crashId = new ArrayList<>();
    private static List<Long> dataId = new ArrayList<>();

    /**
     * Check and insert run under one class lock, so two threads asking about the same new id get
     * false only once.
     */
    public static synchronized boolean compareCrashId(Long value){
        if (crashId.contains(value)) {
            return true;
        }else{
            crashId.add(value);
            return false;
        }
    }

    public static synchronized boolean compareDataId(Long value){
        if (dataId.contains(value)) {
            return true;
        }else{
            dataId.add(value);
            return false;
        }
    }

    public static synchronized void removeCrashId(Long value){
        crashId.remove(value);
    }

    public static synchronized void removeDataId(Long value){
        dataId.remove(value);
    }
}
