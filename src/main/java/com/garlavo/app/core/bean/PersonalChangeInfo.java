/*
 * Mutable holder filled through setters and read through getters, with no checks or copies. The
 * ids array is the caller's own, so later changes to it show through getIds.
 */
package com.garlavo.app.core.bean;

/**
 * One personalization change sent to the server and reported to the listeners: the content ids,
 * whether they are added or removed, the list (type 0 play list, 1 favorite, 2 watch history), the
 * watch position, and whether the listeners wait for the server's answer.
 */
public class PersonalChangeInfo {

    private String[] ids;
    private boolean add;
    /**
     * An unset int is 0, which is the play list value, so a change with no type set reads as a
     * play list change.
     */
    private int type;
    /**
     * Kept as text and null unless set.
     */
    private String position;
    /**
     * False by default, so the listeners don't wait unless a caller sets this.
     */
    private boolean waitingNetWorkResponse;

    public String[] getIds() {
        return ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isWaitingNetWorkResponse() {
        return waitingNetWorkResponse;
    }

    public void setWaitingNetWorkResponse(boolean waitingNetWorkResponse) {
        this.waitingNetWorkResponse = waitingNetWorkResponse;
    }
}
