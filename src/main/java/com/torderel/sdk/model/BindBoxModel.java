/*
 * Holds a box id and a bind time as strings; bindTime can be set but is read only by toString.
 */
package com.torderel.sdk.model;

public final class BindBoxModel {

    private String boxId;
    private String bindTime;

    public final String getBoxId() {
        return boxId;
    }

    public final void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public final void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    @Override
    public final String toString() {
        return "BindBoxModel [bindTime=" + bindTime + ", boxId=" + boxId + "]";
    }


}
