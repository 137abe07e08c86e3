/*
 * Holds a live event's id, the originalId it relates to and whether it was viewed; isViewed starts
 * false and changes only through setViewed.
 */
package com.caldedor.calendar.model;

public class LiveEventStatus {

    private String id;
    private String originalId;
    private boolean isViewed;

    public String getId() {
        return id;
    }

    public String getOriginalId() {
        return originalId;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }
}
