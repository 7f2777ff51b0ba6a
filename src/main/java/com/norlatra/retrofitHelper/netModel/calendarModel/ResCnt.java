/*
 * Gson model of event content in the same shape as ReqCnt, but with loc mapped to the field
 * location and id_tz read as a long, so a non-numeric id_tz string makes parsing fail. As in
 * ReqCnt, attendees and recurrence start as new objects and rmdMin starts at -1. All three keep
 * these values when their keys are absent.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResCnt {

    /**
     * The JSON key stays "loc", while code reaches the value through getLocation and setLocation.
     */
    @SerializedName("loc")
    @Expose
    private String location;

    @SerializedName("note")
    @Expose
    private String note;

    @SerializedName("rcal_id")
    @Expose
    private int rcalId;

    /**
     * setAttendees and setRecurrence store whatever they receive, replacing these defaults.
     */
    @SerializedName("attendees")
    @Expose
    private List<Attendee> attendees = new ArrayList<>();

    @SerializedName("recurrence")
    @Expose
    private Recurrence recurrence = new Recurrence();

    @SerializedName("sh_b")
    @Expose
    private String shB;

    @SerializedName("sh_e")
    @Expose
    private String shE;

    @SerializedName("sh_bts")
    @Expose
    private long shBts;

    @SerializedName("sh_ets")
    @Expose
    private long shEts;

    @SerializedName("all_day")
    @Expose
    private boolean allDay;

    @SerializedName("ttl")
    @Expose
    private String ttl;

    /**
     * A long here, while ReqCnt keeps id_tz as a String, so moving the value between the two
     * models needs a parse or a format.
     */
    @SerializedName("id_tz")
    @Expose
    private long idTz;

    /**
     * -1 remains when rmd_min is absent, because Gson keeps field initializers when it builds the
     * object through the no-arg constructor. Any value present, 0 included, replaces it.
     */
    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = -1;

    @SerializedName("type")
    @Expose
    private int type;

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public long getIdTz() {
        return idTz;
    }

    public String getLocation() {
        return location;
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

    /**
     * The all-day flag is read through isAllDay here, unlike getAllDay in ReqCnt.
     */
    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    public void setIdTz(long idTz) {
        this.idTz = idTz;
    }

    public void setLocation(String location) {
        this.location = location;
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
