/*
 * Gson model of event content that maps snake_case JSON keys onto getters and setters, with no
 * logic between them. The attendees list and the nested Recurrence start as new objects, so they
 * are non-null when their keys are absent. rmdMin starts at -1 instead of 0. getAllDay is the one
 * boolean getter that is not named with "is".
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReqCnt {

    @SerializedName("all_day")
    @Expose
    private boolean allDay;

    /**
     * setAttendees and setRecurrence replace these default objects outright, so a null passed in
     * is stored.
     */
    @SerializedName("attendees")
    @Expose
    private List<Attendee> attendees = new ArrayList<>();

    /**
     * id_tz is a String here, while ResCnt reads the same key as a long.
     */
    @SerializedName("id_tz")
    @Expose
    private String idTz;

    @Expose
    private String loc;

    @SerializedName("note")
    @Expose
    private String note;

    @SerializedName("rcal_id")
    @Expose
    private int rcalId;

    /**
     * The default Recurrence has every number at zero, day at null and an empty exception list.
     */
    @SerializedName("recurrence")
    @Expose
    private Recurrence recurrence = new Recurrence();

    @SerializedName("sh_b")
    @Expose
    private String shB;

    @SerializedName("sh_bts")
    @Expose
    private long shBts;

    @SerializedName("sh_e")
    @Expose
    private String shE;

    @SerializedName("sh_ets")
    @Expose
    private long shEts;

    @SerializedName("ttl")
    @Expose
    private String ttl;

    @SerializedName("type")
    @Expose
    private int type;

    /**
     * -1 holds when rmd_min is absent, because Gson keeps the initializer value of any field it
     * finds no key for. A value present in the JSON, 0 included, overrides it.
     */
    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = -1;

    public boolean getAllDay() {
        return allDay;
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public String getIdTz() {
        return idTz;
    }

    public String getLoc() {
        return loc;
    }

    public String getNote() {
        return note;
    }

    public int getRcalId() {
        return rcalId;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public long getRmdMin() {
        return rmdMin;
    }

    public String getShB() {
        return shB;
    }

    public long getShBts() {
        return shBts;
    }

    public String getShE() {
        return shE;
    }

    public long getShEts() {
        return shEts;
    }

    public String getTtl() {
        return ttl;
    }

    public int getType() {
        return type;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    public void setIdTz(String idTz) {
        this.idTz = idTz;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRcalId(int rcalId) {
        this.rcalId = rcalId;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public void setRmdMin(long rmdMin) {
        this.rmdMin = rmdMin;
    }

    public void setShB(String shB) {
        this.shB = shB;
    }

    public void setShBts(long shBts) {
        this.shBts = shBts;
    }

    public void setShE(String shE) {
        this.shE = shE;
    }

    public void setShEts(long shEts) {
        this.shEts = shEts;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
