/*
 * Defines the calendar event record that is synchronised with a server, plus the numeric code
 * enums for its type, category, priority, status and recurrence. Events come in through two
 * factory paths: a sync JSON object, or a network response item whose calendar id is offset by a
 * base id. They go out through toItem(), which builds a request item, and toJSONObject(), which
 * writes the same keys the JSON factory reads. Both inbound paths turn second timestamps into
 * milliseconds, and both outbound paths turn them back, so dateStart and dateEnd hold milliseconds
 * in memory. Identity, deletion, dirtiness and revision sit in the BaseSyncEntity superclass, and
 * equality uses only the sub-key id and calendar id.
 */
package com.norlatra.Model;

import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.TimeZoneConverter;
import com.norlatra.retrofitHelper.netModel.calendarModel.Attendee;
import com.norlatra.retrofitHelper.netModel.calendarModel.Recurrence;
import com.norlatra.retrofitHelper.netModel.calendarModel.RecurrenceException;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqCnt;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqItem;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCnt;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResItem;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
final public class CalendarEvent extends BaseSyncEntity {
    private static final String TAG = "CalendarEvent";
    /**
     * Builds a tombstone through the four-argument constructor, which marks the event both deleted
     * and dirty and leaves every content field at its declared default. The parameters arrive as
     * (clientId, serverId, ...), but the constructor takes (serverId, clientId, ...), so the first
     * two are swapped when passed on.
     */
    public static CalendarEvent createDeletedCalendarEvent(long clientId, long serverId, long eventSubKeyId, long rev)
    {   return new CalendarEvent(serverId, clientId, eventSubKeyId, rev);
    }
    /**
     * Parses one event from a sync JSON object and returns null on any failure. A missing or
     * non-positive "id" is thrown as a JSONException inside the try, so it is logged and ends in
     * the same null return as a malformed field would.
     */
    static public CalendarEvent valueOf(JSONObject jsonObject)
    {
        try {
            // A JSON null or absent key becomes -1, which the id > 0 check below then rejects;
            // "id_2" becomes the event sub-key id.
            long id = !jsonObject.isNull("id") ? jsonObject.getLong("id") : -1;
            long id2 = !jsonObject.isNull("id_2") ? jsonObject.getLong("id_2") : -1;
            // Only the server id is required. "id_cl" and "rev" may be absent and then reach the
            // constructor as -1.
            if (id > 0 ) {
                long id_cl = !jsonObject.isNull("id_cl")? jsonObject.getLong("id_cl") : -1;
                long rev = !jsonObject.isNull("rev")? jsonObject.getLong("rev") : -1;
                // The sync operation comes from the numeric "type" field. An absent type passes -1
                // to SyncEventType.getByType.
                SyncEventType syncEventType = SyncEventType.getByType( !jsonObject.isNull("type") ? jsonObject.getInt("type") : -1);
                // Deletion is taken from the sync type, not from the "is_deleted" key that
                // toJSONObject writes.
                boolean isDeleted = syncEventType == SyncEventType.Delete;
                boolean isDirty = !jsonObject.isNull("is_dirty") && jsonObject.getBoolean("is_dirty");

                /** NOTE: it may be possible for an entity to have a <rev> element, but no cnt element */
                String title = "";
                // These defaults apply when "cnt" is absent, which is allowed for an entity that
                // carries only a revision. Some differ from the defaults used when "cnt" is
                // present but a key is missing: the reminder is 0 here but -1 there, the owner
                // flag is true here but false there, and the calendar id is 0 here but -1 there.
                EventCategory category = EventCategory.None;
                EventPriority priority = EventPriority.None;
                EventStatus eventStatus = EventStatus.None;
                boolean showAttendee = false;
                String location = "";
                String note = "";
                long date_start = -1;
                long date_end = -1;
                long rminder_minute = 0;
                int eventTimeZoneId = -1;
                String deviceTimeZoneId = null;
                RecurrenceType recurrenceType = RecurrenceType.NoRecurrence;
                long recurrenceStart = -1;
                long recurrenceEnd = -1;
                int recurrenceNumber = -1;
                int recurrenceMonth = -1;
                long recurrenceCount = -1;
                String recurrenceDay = "";
                boolean isOwner = true;
                long eventCalendarId = 0;
                CalendarType calendarType = CalendarType.Unknown;
                // optJSONObject returns null both when "cnt" is missing and when it is not an
                // object, and either case skips the whole content block.
                JSONObject jsonObjectCnt = jsonObject.optJSONObject("cnt");
                List<RecurrenceException> recurrenceExceptions = new ArrayList<RecurrenceException>();

                // This path never reads all-day, attendees or recurrence exceptions from JSON, so
                // they always arrive as false and two empty lists.
                boolean isAllDay = false;
                List<Attendee> attendees = new ArrayList<Attendee>();
                if (null != jsonObjectCnt) {
                    calendarType = CalendarType.getByType(!jsonObjectCnt.isNull("type") ? jsonObjectCnt.getInt("type") : -1);
                    // The "(No title)" fallback applies only when "ttl" is missing. toJSONObject
                    // writes the same placeholder for an empty title, so a round trip turns ""
                    // into "(No title)".
                    title = jsonObjectCnt.optString("ttl", "(No title)");
                    category = EventCategory.getByType(!jsonObjectCnt.isNull("ctg") ? jsonObjectCnt.getInt("ctg") : 0);
                    priority = EventPriority.getByType(!jsonObjectCnt.isNull("pr") ? jsonObjectCnt.getInt("pr") : 0);
                    eventStatus = EventStatus.getByType(!jsonObjectCnt.isNull("st") ? jsonObjectCnt.getInt("st") : 0);
                    showAttendee = jsonObjectCnt.optBoolean("sh_att");
                    location = jsonObjectCnt.optString("loc", "");
                    note = jsonObjectCnt.optString("note", "");
                    // Start and end stay in seconds here and are scaled by 1000 in the constructor
                    // call. An absent value of -1 therefore becomes -1000, which the "> 0" checks
                    // on output still treat as unset.
                    date_start = jsonObjectCnt.optLong("sh_bts", -1);
                    date_end = jsonObjectCnt.optLong("sh_ets", -1);
                    rminder_minute = jsonObjectCnt.optLong("rmd_min", -1);
                    eventTimeZoneId = jsonObjectCnt.optInt("id_tz", -1);
                    deviceTimeZoneId = jsonObjectCnt.optString("device_id_tz", null);
                    recurrenceType = RecurrenceType.getByType(!jsonObjectCnt.isNull("rcr_type") ? jsonObjectCnt.getInt("rcr_type") : 0);
                    // optInt narrows the calendar id to int range before it is widened back to
                    // long.
                    eventCalendarId = jsonObjectCnt.optInt("rcal_id", -1);
                    // Recurrence details are read only for a recognised recurrence type. Codes
                    // outside 1 to 5 map to NoRecurrence, and the detail fields then keep their -1
                    // or "" defaults.
                    if (recurrenceType != RecurrenceType.NoRecurrence) {
                        recurrenceStart = jsonObjectCnt.optLong("rcr_bts", -1);
                        recurrenceEnd = jsonObjectCnt.optLong("rcr_ets", -1);
                        recurrenceNumber = jsonObjectCnt.optInt("rcr_num", -1);
                        recurrenceMonth = jsonObjectCnt.optInt("rcr_mon", -1);
                        recurrenceDay = jsonObjectCnt.optString("rcr_day", "");
                        recurrenceCount = jsonObjectCnt.optInt("rcr_count", -1);
                    }
                    // optBoolean yields false when "owner" is missing, although the default before
                    // this block is true.
                    isOwner = jsonObjectCnt.optBoolean("owner");
                }
                // Arguments follow the constructor's order exactly: id is the server id, id2 the
                // sub-key id, id_cl the client id. For example, sh_bts 1700000000 becomes
                // dateStart 1700000000000 ms.
                CalendarEvent item = new CalendarEvent(title,
                                                        category,
                                                        priority,
                                                        eventStatus,
                                                        showAttendee,
                                                        location,
                                                        note,
                                                        date_start * 1000, // from seconds to milliseconds
                                                        date_end * 1000,
                                                        rminder_minute,
                                                        eventTimeZoneId,
                                                        deviceTimeZoneId,
                                                        recurrenceType,
                                                        recurrenceStart,
                                                        recurrenceEnd,
                                                        recurrenceNumber,
                                                        recurrenceMonth,
                                                        recurrenceDay,
                                                        recurrenceCount,
                                                        recurrenceExceptions,
                                                        isOwner,
                                                        isDeleted,
                                                        isDirty,
                                                        calendarType,
                                                        id,
                                                        id2,
                                                        id_cl,
                                                        rev,
                                                        eventCalendarId,
                                                        isAllDay,
                                                        attendees);
                // The sync type has no constructor parameter, so it is attached afterwards. toItem
                // and toJSONObject emit it only when it is not Unknown.
                item.setSyncEventType(syncEventType);
                return item;
            } else {
                throw new JSONException("JSON CalendarEvent missing required 'id' fields");
            }
        } catch (Exception ex) {
            Log.i(TAG, "Error parsing JSON calendar event object" + ex.toString());
        }

        return null;
    }
    /**
     * Converts a network response item into an event. Unlike the JSON path this never returns
     * null, and it places the event in a calendar numbered relative to baseCalendarId.
     */
    static public CalendarEvent valueOf(ResItem item,long baseCalendarId)
    {
        // The ids are copied with no positivity check, so an item with id 0 still yields an event.
        long id =item.getId();
        long id2 =item.getId2();
        long id_cl =item.getIdCl();
        long rev = item.getRev();

        String title = "";
        long date_start = -1;
        long date_end = -1;
        long rminder_minute = 0;
        int eventTimeZoneId = -1;
        String note = "";
        String location = "";

        EventCategory category = EventCategory.None;
        EventPriority priority = EventPriority.None;
        EventStatus eventStatus = EventStatus.None;
        boolean showAttendee = false;
        RecurrenceType recurrenceType = RecurrenceType.NoRecurrence;
        boolean isOwner = true;
        // The calendar id default is -1 here. It is replaced whenever the item has content.
        long eventCalendarId = -1;
        CalendarType calendarType = CalendarType.Unknown;
        List<RecurrenceException> recurrenceExceptions = new ArrayList<RecurrenceException>();
        long recurrenceStart = -1;
        long recurrenceEnd = -1;
        int recurrenceNumber = -1;
        int recurrenceMonth = -1;
        long recurrenceCount = -1;
        String recurrenceDay = "";
        String recurrenceRule = null;
        String deviceTimeZoneId = null;
        boolean isAllDay = false;
        List<Attendee> attendees = new ArrayList<Attendee>();
        // The item's numeric type becomes the SyncEventType below, and that decides whether the
        // event counts as deleted.
        int eventType = item.getType();
        Log.d("eventType","eventType"+eventType);
        ResCnt cnt = item.getCnt();

        if(cnt!=null)
        {
            calendarType = CalendarType.getByType(cnt.getType());
            // The server's calendar id is offset into the local id space. For example, rcal id 3
            // with base 100 gives eventCalendarId 103.
            eventCalendarId = cnt.getRcalId()+baseCalendarId;
            title = cnt.getTtl();
            // These are seconds, like the JSON path, and are scaled to milliseconds in the
            // constructor call.
            date_start = cnt.getShBts();
            date_end = cnt.getShEts();
            // The server time zone id is narrowed to int by the cast.
            eventTimeZoneId = (int)cnt.getIdTz();

            note = cnt.getNote();
            location = cnt.getLocation();
            rminder_minute = cnt.getRmdMin();
            isAllDay = cnt.isAllDay();
            // The attendee list is kept as the content object returns it.
            attendees = cnt.getAttendees();
            // The recurrence object is read whenever content is present. Its fields are copied
            // only for a recognised recurrence type.
            recurrenceType = RecurrenceType.getByType(cnt.getRecurrence().getType());
            if (recurrenceType != RecurrenceType.NoRecurrence) {
                recurrenceStart = cnt.getRecurrence().getStartTime();
                recurrenceEnd = cnt.getRecurrence().getEndTime();
                recurrenceNumber = cnt.getRecurrence().getInterval();
                recurrenceMonth = cnt.getRecurrence().getMonth();
                recurrenceDay = cnt.getRecurrence().getDay();
                recurrenceCount = cnt.getRecurrence().getCount();
                 // The rule string has no constructor slot and is applied through
                 // setRecurrenceRule after construction.
                 recurrenceRule = cnt.getRecurrence().getRRule();
                // The exception list is taken from the response only in this branch. Without
                // recurrence it stays the fresh empty list created above.
                recurrenceExceptions = cnt.getRecurrence().getExceptions();

            }

        }
        // The content fields above are filled even for a Delete item, because deletion is decided
        // only from the type code here.
        SyncEventType syncEventType = SyncEventType.getByType(eventType);
        boolean isDeleted = (syncEventType == SyncEventType.Delete);
        // Events from a server response always start clean. The JSON path instead reads
        // "is_dirty".
        boolean isDirty  = false;



        // This path never sets category, priority, status, showAttendee, owner or device zone, so
        // those keep the None, false, true and null defaults set above.
        CalendarEvent event = new CalendarEvent(title,
                category,
                priority,
                eventStatus,
                showAttendee,
                location,
                note,
                date_start*1000,
                date_end*1000,
                rminder_minute,
                eventTimeZoneId,
                deviceTimeZoneId,

                recurrenceType,
                recurrenceStart,
                recurrenceEnd,
                recurrenceNumber,
                recurrenceMonth,
                recurrenceDay,
                recurrenceCount,
                recurrenceExceptions,
                isOwner,
                isDeleted,
                isDirty,
                calendarType,
                id,
                id2,
                id_cl,
                rev,
                eventCalendarId,
                isAllDay,
                attendees
                );
        event.setSyncEventType(syncEventType);
        // Set after construction because the main constructor has no recurrence rule parameter.
        // Without this line the rule from the response would be lost.
        event.setRecurrenceRule(recurrenceRule);

        return event;
    }
    /**
     * Calendar record kinds keyed by the server's integer code. toString returns that code, not
     * the constant name, so string-built payloads carry numbers.
     */
    public enum CalendarType {
        Appointment(1),
        Reminder(2),
        ToDo(3),
        Note(4),
        Unknown(-1);

        /**
         * Any code other than 1 to 4 maps to Unknown, whose own code is -1.
         */
        public static CalendarType getByType( int type ) {
            switch (type) {
                case 1:
                    return Appointment;
                case 2:
                    return Reminder;
                case 3:
                    return ToDo;
                case 4:
                    return Note;
                default:
                    return Unknown;
            }
        }
        /**
         * The wire code. toItem reads it directly through cnt.setType, since the enum is nested in
         * this class.
         */
        private final int type;
        CalendarType( int type) {
            this.type = type;
        }
        @Override
        public String toString(){
            return Integer.toString(type);
        }
    }
    /**
     * Event categories with codes 0 to 26 in declaration order. Each constant's code equals its
     * ordinal.
     */
    public enum EventCategory
    {
        None(0),
        Business(1),
        Personal(2),
        Family(3),
        School(4),
        Anniversary(5),
        Birthday(6),
        Class(7),
        Concert(8),
        Date(9),
        Financial(10),
        Game(11),
        Graduation(12),
        Holiday(13),
        Meal(14),
        Meeting(15),
        Movie(16),
        Party(17),
        PhoneCall(18),
        Reunion(19),
        TVShow(20),
        Travel(21),
        Vacation(22),
        Bereavement(23),
        CompTime(24),
        ProfDevelopment(25),
        Other(26);

        /**
         * Codes outside 0 to 26 fall back to None, which toJSONObject then omits from output.
         */
        public static EventCategory getByType( int type )
            {   switch (type)
                {
                    case 0: return None;
                    case 1: return Business;
                    case 2: return Personal;
                    case 3: return Family;
                    case 4: return School;
                    case 5: return Anniversary;
                    case 6: return Birthday;
                    case 7: return Class;
                    case 8: return Concert;
                    case 9: return Date;
                    case 10: return Financial;
                    case 11: return Game;
                    case 12: return Graduation;
                    case 13: return Holiday;
                    case 14: return Meal;
                    case 15: return Meeting;
                    case 16: return Movie;
                    case 17: return Party;
                    case 18: return PhoneCall;
                    case 19: return Reunion;
                    case 20: return TVShow;
                    case 21: return Travel;
                    case 22: return Vacation;
                    case 23: return Bereavement;
                    case 24: return CompTime;
                    case 25: return ProfDevelopment;
                    case 26: return Other;
                    default: return None;
                }
            }
        private final int type;
        EventCategory( int type ) {
            this.type = type;
        }
        @Override
        public String toString(){
            return Integer.toString(type);
        }
    }
    /**
     * Priority codes 0 to 3, where None (0) means unset and is left out of JSON output.
     */
    public enum EventPriority
    {
        None(0),
        Low(1),
        Normal(2),
        High(3);

        /**
         * Code 0 and any unlisted code both return None.
         */
        public static EventPriority getByType( int type )
        {   switch (type)
            {
                case 1: return Low;
                case 2: return Normal;
                case 3: return High;
                default: return None;
            }
        }
        private final int type;
        EventPriority( int type ) {
            this.type = type;
        }
        @Override
        public String toString(){
            return Integer.toString(type);
        }
    }
    /**
     * Task status codes 0 to 5. None (0) marks the status as unset.
     */
    public enum EventStatus
    {
        None(0),
        NotStarted(1),
        InProgress(2),
        Complete(3),
        WaitingOnSomeoneElse(4),
        Deferred(5);

        public static EventStatus getByType( int type )
        {   switch (type)
        {
            case 1: return NotStarted;
            case 2: return InProgress;
            case 3: return Complete;
            case 4: return WaitingOnSomeoneElse;
            case 5: return Deferred;
            default: return None;
        }
        }
        private final int type;
        EventStatus( int type ) {
            this.type = type;
        }
        @Override
        public String toString(){
            return Integer.toString(type);
        }
    }
    /**
     * Recurrence patterns by server code. NoRecurrence (0) suppresses every recurrence field on
     * input and on output.
     */
    public enum RecurrenceType {
        NoRecurrence  (0),
        Daily         (1),
        Weekly        (2),
        Monthly       (3),
        Monthly2      (4),
        Yearly        (5);

        /**
         * Both 0 and any unknown code yield NoRecurrence, so an unrecognised pattern is read as a
         * one-off event.
         */
        public static RecurrenceType getByType( int type )
        {   switch (type)
        {
            case 1: return Daily;
            case 2: return Weekly;
            case 3: return Monthly;
            case 4: return Monthly2;
            case 5: return Yearly;
            default : return NoRecurrence;
        }
        }
        private final int type;
        RecurrenceType( int type ) {
            this.type = type;
        }
        @Override
        public String toString(){
            return Integer.toString(type);
        }
    }
    /**
     * Held by reference. The main constructor and setAttendees store the caller's list without
     * copying it.
     */
    private List<Attendee> attendees;
    /**
     * Together with eventSubKeyId this forms the identity used by equals.
     */
    private long eventCalendarId = 0;
    /**
     * Stays -1 until set. Output paths send it as "id_2" only when positive.
     */
    private long eventSubKeyId = -1;
    private CalendarType calendarType = CalendarType.Unknown;
    private String title = "";
    private EventCategory category = EventCategory.None;
    private EventPriority priority = EventPriority.None;
    private EventStatus eventStatus = EventStatus.None;
    private boolean showAttendee = false;
    private String location = "";
    private String note = "";
    /**
     * Milliseconds, where -1 means unset. Output divides by 1000 and skips values that are not
     * positive.
     */
    private long dateStart = -1;
    private long dateEnd = -1;
    /**
     * Minutes, where -1 means no reminder. Output sends it only when it is at least 0, so 0 is a
     * valid reminder.
     */
    private long reminderMinute = -1;
    /**
     * Server time zone code. It is used as is for output only when no device zone id is set, or
     * when the device zone has the same offset.
     */
    private int eventTimeZoneId = -1;
    /**
     * A java.util.TimeZone id. When it is non-null, both output methods derive the server zone
     * from its offset at dateStart.
     */
    private String deviceEventTimeZoneId  = null;
    private RecurrenceType recurrenceType = RecurrenceType.NoRecurrence;
    private long recurrenceStart = -1;
    private long recurrenceEnd = -1;
    private int recurrenceNumber = -1;
    private int recurrenceMonth = -1;
    /**
     * Filled only by the response-item factory or setRecurrenceRule. Neither output method writes
     * it.
     */
    private String recurrenceRule= null;
    private String recurrenceDay = "";
    private List<RecurrenceException> recurrenceExceptions = new ArrayList<RecurrenceException>();
    private long recurrenceCount = -1;
    private boolean isOwner = true;
    private boolean isAllDay = false;
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return (true);
        if ((obj != null) && (obj.getClass() == CalendarEvent.class)) {
            final CalendarEvent calendarEvent = (CalendarEvent)obj;
            if (eventSubKeyId == calendarEvent.eventSubKeyId && eventCalendarId == calendarEvent.eventCalendarId) {
                return (true);
            }
        }
        return (false);
    }
    /**
     * Main constructor. The deletion, dirty, server id, client id and revision values go to
     * BaseSyncEntity; everything else is stored as passed. Note the id order: serverId,
     * eventSubKeyId, clientId, revision.
     */
    public CalendarEvent(String title,
                          EventCategory category,
                          EventPriority priority,
                          EventStatus eventStatus,
                          boolean showAttendee,
                          String location,
                          String note,
                          long dateStart,
                          long dateEnd,
                          long reminderMinute,
                          int eventTimeZoneId,
                          String deviceEventTimeZoneId,
                          RecurrenceType recurrenceType,
                          long recurrenceStart,
                          long recurrenceEnd,
                          int recurrenceNumber,
                          int recurrenceMonth,
                          String recurrenceDay,
                          long recurrenceCount,
                          List<RecurrenceException> recurrenceExceptions,
                          boolean isOwner,
                          boolean isDeleted,
                          boolean isDirty,
                          CalendarType calendarType,
                          long serverId,
                          long eventSubKeyId,
                          long clientId,
                          long revision,
                          long eventCalendarId,
                          boolean isAllDay,
                          List<Attendee> attendees)
        {   super(isDeleted, isDirty, serverId, clientId, revision);

            this.calendarType      = calendarType;
            this.title = title;
            this.category = category;
            this.priority = priority;
            this.eventStatus = eventStatus;
            this.showAttendee = showAttendee;
            this.location      = location;
            this.note =  note;
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;
            this.reminderMinute = reminderMinute;
            this.eventTimeZoneId = eventTimeZoneId;
            this.deviceEventTimeZoneId = deviceEventTimeZoneId;
            this.recurrenceType = recurrenceType;
            this.recurrenceStart = recurrenceStart;
            this.recurrenceEnd = recurrenceEnd;
            this.recurrenceNumber = recurrenceNumber;
            this.recurrenceMonth = recurrenceMonth;
            this.recurrenceDay = recurrenceDay;
            this.recurrenceCount = recurrenceCount;
            // Both lists are kept by reference, so later changes by the caller to either list show
            // through in this event.
            this.recurrenceExceptions = recurrenceExceptions;
            this.isOwner      = isOwner;
            this.eventSubKeyId  = eventSubKeyId;
            this.eventCalendarId  = eventCalendarId;
            this.isAllDay = isAllDay;
            this.attendees = attendees;
        }
    /**
     * Tombstone constructor used by createDeletedCalendarEvent. It always passes deleted and dirty
     * as true, so toJSONObject will omit "cnt" for such an event.
     */
    public CalendarEvent(long serverId, long clientId, long eventSubKeyId, long revision)
    {   super(true, true, serverId, clientId, revision);
        // A fresh list here means toItem hands the request an empty attendee list rather than
        // null.
        this.attendees = new ArrayList<>();
        this.eventSubKeyId  = eventSubKeyId;
    }
    public List<Attendee> getAttendees() {
        return attendees;
    }
    public CalendarType getCalendarType() {
            return calendarType;
        }
    public EventCategory getCategory() {
            return category;
        }
    public long getDateEnd() {
            return dateEnd;
        }
    public long getDateStart() {
            return dateStart;
        }

    public String getDeviceEventTimeZoneId() {
        return deviceEventTimeZoneId;
    }

    public long getEventCalendarId() {
            return eventCalendarId;
        }
    public EventStatus getEventStatus() {
            return eventStatus;
        }
    public long getEventSubKeyId() {
        return eventSubKeyId;
    }
    public int getEventTimeZoneId() {
            return eventTimeZoneId;
        }

    public boolean getIsAllDay() {
        return isAllDay;
    }

    public String getLocation() {
            return location;
        }
    public String getNote() {
            return note;
        }
    public EventPriority getPriority() {
            return priority;
        }
    public long getRecurrenceCount() {
            return recurrenceCount;
        }
    public String getRecurrenceDay() {
            return recurrenceDay;
        }
    public long getRecurrenceEnd() {
            return recurrenceEnd;
        }
    public List<RecurrenceException> getRecurrenceExceptions() {
        return recurrenceExceptions;
    }
    public int getRecurrenceMonth() {
            return recurrenceMonth;
        }
    public int getRecurrenceNumber() {
            return recurrenceNumber;
        }

    public String getRecurrenceRule() {
        return recurrenceRule;
    }

    public long getRecurrenceStart() {
            return recurrenceStart;
        }
    public RecurrenceType getRecurrenceType() {
            return recurrenceType;
        }
    public long getReminderMinute() {
            return reminderMinute;
        }
    public String getTitle() {
            return title;
        }
    @Override
    public int hashCode() {
        // Hashes only the sub-key id. Equal events share it, so this stays consistent with equals,
        // while events in different calendars with the same sub-key id hash to the same bucket.
        return (Objects.hash(eventSubKeyId));
    }
    public boolean isOwner() {
            return isOwner;
        }
    public boolean isShowAttendee() {
        return showAttendee;
    }
    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }
    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    public void setCalendarType(CalendarType calendarType) {
            this.calendarType = calendarType;
        }

        public void setCategory(EventCategory category) {
            this.category = category;
        }

        public void setDateEnd(long dateEnd) {
            this.dateEnd = dateEnd;
        }

        public void setDateStart(long dateStart) {
            this.dateStart = dateStart;
        }

        public void setDeviceEventTimeZoneId(String deviceEventTimeZoneId) {
            this.deviceEventTimeZoneId = deviceEventTimeZoneId;
        }

        public void setEventCalendarId(long eventCalendarId) {
        this.eventCalendarId = eventCalendarId;
    }

        public void setEventStatus(EventStatus eventStatus) {
            this.eventStatus = eventStatus;
        }

    public void setEventSubKeyId(long eventSubKeyId) {
        this.eventSubKeyId = eventSubKeyId;
    }

    public void setEventTimeZoneId(int eventTimeZoneId) {
            this.eventTimeZoneId = eventTimeZoneId;
        }

        public void setLocation(String location) {
            this.location = location;
        }


        public void setNote(String note) {
            this.note = note;
        }

        public void setOwner(boolean owner) {
            isOwner = owner;
        }

        public void setPriority(EventPriority priority) {
        this.priority = priority;
    }

        public void setRecurrenceCount(long recurrenceCount) {
            this.recurrenceCount = recurrenceCount;
        }

        public void setRecurrenceDay(String recurrenceDay) {
            this.recurrenceDay = recurrenceDay;
        }

        public void setRecurrenceEnd(long recurrenceEnd) {
            this.recurrenceEnd = recurrenceEnd;
        }

        public void setRecurrenceExceptions(List<RecurrenceException> recurrenceExceptions) {
            this.recurrenceExceptions = recurrenceExceptions;
        }

        public void setRecurrenceMonth(int recurrenceMonth) {
            this.recurrenceMonth = recurrenceMonth;
        }

        public void setRecurrenceNumber(int recurrenceNumber) {
            this.recurrenceNumber = recurrenceNumber;
        }

        public void setRecurrenceRule(String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

        public void setRecurrenceStart(long recurrenceStart) {
            this.recurrenceStart = recurrenceStart;
        }

        public void setRecurrenceType(RecurrenceType recurrenceType) {
            this.recurrenceType = recurrenceType;
        }

        public void setReminderMinute(long reminderMinute) {
            this.reminderMinute = reminderMinute;
        }

        public void setShowAttendee(boolean showAttendee) {
            this.showAttendee = showAttendee;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    /**
     * Builds the request item sent to the server. Content is always attached, even for a deleted
     * event, unlike toJSONObject.
     */
    public ReqItem toItem(){
        ReqItem item = new ReqItem();
        ReqCnt cnt = new ReqCnt();
        // Placeholder sync type, replaced below whenever a known SyncEventType is set.
        item.setType("1");
        // Sends the raw code, so Unknown goes out as -1.
        cnt.setType(this.calendarType.type);
        // The long calendar id is narrowed to int for the request.
        cnt.setRcalId((int)this.eventCalendarId);
        cnt.setTtl(TextUtils.isEmpty(this.title) ? "(No title)" : this.title);
        cnt.setLoc(TextUtils.isEmpty(this.location) ? "" : this.location);
        cnt.setNote(!TextUtils.isEmpty(this.note) ? this.note : "");
        // Milliseconds become seconds by integer division, dropping the remainder. For example,
        // 1700000000999 sends 1700000000. Non-positive dates leave the field unset.
        if(this.dateStart>0)
            cnt.setShBts(this.dateStart/1000);
        if(this.dateEnd>0)
            cnt.setShEts(this.dateEnd/1000);
        // -1 means no reminder, while 0 is still sent.
        if(this.reminderMinute > -1)
            cnt.setRmdMin(this.reminderMinute);
        // With a device zone, the server zone code is derived from the offset that zone has at the
        // event start. Without one, the stored server code is sent.
        if(this.deviceEventTimeZoneId != null) {

            TimeZone deviceTimeZone = TimeZone.getTimeZone(this.deviceEventTimeZoneId);
            Date startDate = new Date(this.dateStart);
            // TimeZone.getOffset(long) includes daylight saving at that instant, and the DST flag
            // comes from the same start date. The offset string therefore matches the clock in
            // force when the event begins.
            String deviceTimeZoneGMT = StringHelper.createGmtOffsetString(true, true, deviceTimeZone.getOffset(this.dateStart), deviceTimeZone.inDaylightTime(startDate));
            // Looks up the server zone whose GMT id matches the formatted offset and sends its
            // code as a string.
            String servertimeZone = TimeZoneConverter.ServerTimeZoneID.getByGMT_ID(deviceTimeZoneGMT).toString();
            cnt.setIdTz(servertimeZone);
        }else
            cnt.setIdTz(String.valueOf(this.eventTimeZoneId));
        cnt.setAllDay(this.isAllDay);
        cnt.setAttendees(this.attendees);
        // Recurrence is attached only for a recurring event. The Recurrence arguments run type,
        // start, end, count, interval, month, day, exceptions, so count comes before the interval
        // number.
        if(this.recurrenceType != RecurrenceType.NoRecurrence){
            cnt.setRecurrence(new Recurrence(
                    this.recurrenceType.type,
                    this.recurrenceStart,
                    this.recurrenceEnd,
                    this.recurrenceCount,
                    this.recurrenceNumber,
                    this.recurrenceMonth,
                    this.recurrenceDay,
                    this.recurrenceExceptions
            ));
        }
        // Each id and the revision is sent only when positive, so the -1 or 0 of an unsaved event
        // is omitted rather than sent.
        if(this.getServerId()>0) item.setId(this.getServerId());
        if(this.getClientId()>0) item.setIdcl(this.getClientId());
        if(this.eventSubKeyId>0) item.setId2(this.eventSubKeyId);
        if(this.getRevision()>0) item.setRev(this.getRevision());
        if(this.getSyncEventType()!= SyncEventType.Unknown) {
            item.setType(this.getSyncEventType().toString());
        }
        // Mode is a BaseSyncEntity value this class never sets itself. It is sent only when not
        // Unknown.
        if(this.getSyncEventMode()!= SyncEventMode.Unknown) {
            item.setMode(this.getSyncEventMode().toString());
        }

        item.setCnt(cnt);

        return item;
    }
    /**
     * Writes the event in the same key layout that valueOf(JSONObject) parses, with content under
     * "cnt" and identity and sync flags at the top level. Any exception is printed, and the object
     * built so far is still returned.
     */
    public JSONObject toJSONObject()
    {
        JSONObject jsonObjectCnt = new JSONObject();
        JSONObject jsonObject    = new JSONObject();
        try {
            jsonObjectCnt.put("type", calendarType.toString());
            // Empty or null titles become "(No title)", which valueOf then reads back as a real
            // title.
            jsonObjectCnt.put("ttl", TextUtils.isEmpty(title) ? "(No title)" : title);
            if(category != EventCategory.None) {
                jsonObjectCnt.put("ctg", category.toString());
            }
            if(priority != EventPriority.None) {
                // Priority and status are put as enum objects, whereas "ctg" above is put as the
                // code string from toString.
                jsonObjectCnt.put("pr", priority);
            }
            if(eventStatus != EventStatus.None) {
                jsonObjectCnt.put("st", eventStatus);
            }
            jsonObjectCnt.put("sh_att", showAttendee);
            jsonObjectCnt.put("loc", TextUtils.isEmpty(location) ? "" : location);
            jsonObjectCnt.put("note", TextUtils.isEmpty(note) ? "" : note);

            // Milliseconds back to seconds, the inverse of the *1000 in both factories. Unset or
            // negative dates are left out, so valueOf reads them back as -1 and then -1000.
            if (dateStart > 0) {
                jsonObjectCnt.put("sh_bts", dateStart/1000);

            }
            if (dateEnd > 0) {
                jsonObjectCnt.put("sh_ets", dateEnd /1000);
            }
            if (reminderMinute > -1) {
                jsonObjectCnt.put("rmd_min", reminderMinute);
            }
            // With a device zone set, the stored server code is kept if the device and server
            // zones give the same offset at the event start. Otherwise a server code is derived
            // from the device offset.
            if(this.deviceEventTimeZoneId != null) {
                Log.d("devcppTimeZone","deviceEventTimeZoneId -> "+this.deviceEventTimeZoneId);
                TimeZone deviceTimeZone = TimeZone.getTimeZone(this.deviceEventTimeZoneId);
                TimeZone servertimeZone = TimeZone.getTimeZone(TimeZoneConverter.ServerTimeZoneID.getByType(this.eventTimeZoneId).getGmtId());
                // The comparison uses offsets at dateStart, so two zones whose daylight rules
                // differ only at other times of the year still count as the same.
                if(deviceTimeZone.getOffset(this.dateStart) == servertimeZone.getOffset(this.dateStart))
                {
                    jsonObjectCnt.put("id_tz", eventTimeZoneId);
                }
                else {
                    // This branch repeats toItem's derivation, formatting the device offset with
                    // its DST flag and mapping it to a server zone code.
                    Date startDate = new Date(this.dateStart);
                    String deviceTimeZoneGMT = StringHelper.createGmtOffsetString(true, true, deviceTimeZone.getOffset(this.dateStart), deviceTimeZone.inDaylightTime(startDate));
                    String serverTimeZoneCode = TimeZoneConverter.ServerTimeZoneID.getByGMT_ID(deviceTimeZoneGMT).toString();

                    Log.d("devcppTimeZone","deviceEventTimeZoneId -> "+deviceTimeZoneGMT);

                    jsonObjectCnt.put("id_tz", serverTimeZoneCode);
                }
                // The device zone id is written only in this branch, so valueOf restores it only
                // for events that had one.
                jsonObjectCnt.put("device_id_tz", deviceEventTimeZoneId);
            }else
            {
              jsonObjectCnt.put("id_tz", eventTimeZoneId);
            }

            if (recurrenceType != RecurrenceType.NoRecurrence) {
                // Recurrence fields are written only for a recurring event. Start, end, interval,
                // month and count are skipped when not positive, and the day is always written,
                // possibly empty.
                jsonObjectCnt.put("rcr_type", recurrenceType);
               if (recurrenceStart > 0) {
                   jsonObjectCnt.put("rcr_bts", recurrenceStart);
               }
               if (recurrenceEnd > 0) {
                   jsonObjectCnt.put("rcr_ets", recurrenceEnd);
               }
               if (recurrenceNumber > 0) {
                   jsonObjectCnt.put("rcr_num", recurrenceNumber);
               }
               if (recurrenceMonth > 0) {
                   jsonObjectCnt.put("rcr_mon", recurrenceMonth);
               }
               jsonObjectCnt.put("rcr_day", !TextUtils.isEmpty(recurrenceDay) ? recurrenceDay : "");
               if (recurrenceCount > 0) {
                   jsonObjectCnt.put("rcr_count", recurrenceCount);
               }
            }
            // Ownership is always written, so a round trip keeps it. valueOf would otherwise
            // default it to false whenever "cnt" is present.
            jsonObjectCnt.put("owner", isOwner);

            // Ids and revision are written only when positive, and valueOf needs a positive "id"
            // to accept the object.
            if (getServerId() > 0) jsonObject.put("id", getServerId());
            if (getClientId() > 0) jsonObject.put("id_cl", getClientId());
            if (eventSubKeyId > 0) jsonObject.put("id_2", eventSubKeyId);
            if (getRevision() > 0) jsonObject.put("rev", getRevision());
            if (getSyncEventType() != SyncEventType.Unknown) {
                jsonObject.put("type", getSyncEventType().toString());
            }
            // Deleted and dirty flags are written only when true. valueOf reads "is_dirty" but
            // takes deletion from "type".
            if (isDeleted()) {
                jsonObject.put("is_deleted", isDeleted());
            }
            if (isDirty()) {
                jsonObject.put("is_dirty", isDirty());
            }
            // A deleted event is written without "cnt", so parsing it back yields default content.
            if (!isDeleted())
            jsonObject.put("cnt", jsonObjectCnt);

        }catch (Exception ex){
            ex.printStackTrace();}
        // Logs the full serialised object through the instrumentation helper's toString before
        // returning it.
        Log.i(TAG,"toJSONObject()\n"+JSONObjectInstrumentation.toString(jsonObject));
        return jsonObject;
    }
}
