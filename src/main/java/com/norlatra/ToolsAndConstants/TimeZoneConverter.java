/*
 * Translates between the numeric time zone codes and "GMT±hh:mm" id strings through one enum. The
 * two static lookups scan values() in opposite directions and both fall back to GMT_PLUS_00_00, so
 * a caller never gets null. DeviceCalendarWrapper takes the code from an event, looks up its id,
 * and hands that id to java.util.TimeZone.
 */
package com.norlatra.ToolsAndConstants;

/**
 * Maps the calendar server's time zone codes to GMT offset ids and back.
 */
public final class TimeZoneConverter {

    private TimeZoneConverter() {
    }

    /**
     * One server time zone: its numeric code, which toString gives, and its "GMT+hh:mm" id.
     */
    public enum ServerTimeZoneID {
        /**
         * Codes run from 1 to 38 in declaration order, rising with the offset. Half-hour and
         * quarter-hour offsets have codes of their own, so a code can't be computed from the
         * offset: GMT-09:30 is 4, which sits between GMT-10:00 (3) and GMT-09:00 (5).
         */
        GMT_MINUS_12_00(1, "GMT-12:00"),
        GMT_MINUS_11_00(2, "GMT-11:00"),
        GMT_MINUS_10_00(3, "GMT-10:00"),
        GMT_MINUS_09_30(4, "GMT-09:30"),
        GMT_MINUS_09_00(5, "GMT-09:00"),
        GMT_MINUS_08_00(6, "GMT-08:00"),
        GMT_MINUS_07_00(7, "GMT-07:00"),
        GMT_MINUS_06_00(8, "GMT-06:00"),
        GMT_MINUS_05_00(9, "GMT-05:00"),
        GMT_MINUS_04_00(10, "GMT-04:00"),
        GMT_MINUS_03_30(11, "GMT-03:30"),
        GMT_MINUS_03_00(12, "GMT-03:00"),
        GMT_MINUS_02_00(13, "GMT-02:00"),
        GMT_MINUS_01_00(14, "GMT-01:00"),
        GMT_PLUS_00_00(15, "GMT+00:00"),
        GMT_PLUS_01_00(16, "GMT+01:00"),
        GMT_PLUS_02_00(17, "GMT+02:00"),
        GMT_PLUS_03_00(18, "GMT+03:00"),
        GMT_PLUS_03_30(19, "GMT+03:30"),
        GMT_PLUS_04_00(20, "GMT+04:00"),
        GMT_PLUS_04_30(21, "GMT+04:30"),
        GMT_PLUS_05_00(22, "GMT+05:00"),
        GMT_PLUS_05_30(23, "GMT+05:30"),
        GMT_PLUS_05_45(24, "GMT+05:45"),
        GMT_PLUS_06_00(25, "GMT+06:00"),
        GMT_PLUS_06_30(26, "GMT+06:30"),
        GMT_PLUS_07_00(27, "GMT+07:00"),
        GMT_PLUS_08_00(28, "GMT+08:00"),
        GMT_PLUS_08_45(29, "GMT+08:45"),
        GMT_PLUS_09_00(30, "GMT+09:00"),
        GMT_PLUS_09_30(31, "GMT+09:30"),
        GMT_PLUS_10_00(32, "GMT+10:00"),
        GMT_PLUS_10_30(33, "GMT+10:30"),
        GMT_PLUS_11_00(34, "GMT+11:00"),
        GMT_PLUS_12_00(35, "GMT+12:00"),
        GMT_PLUS_12_45(36, "GMT+12:45"),
        GMT_PLUS_13_00(37, "GMT+13:00"),
        GMT_PLUS_14_00(38, "GMT+14:00");

        private final int m_nType;
        private final String m_strGmtId;

        ServerTimeZoneID(int type, String gmtId) {
            m_nType = type;
            m_strGmtId = gmtId;
        }

        public int getType() {
            return m_nType;
        }

        public String getGmtId() {
            return m_strGmtId;
        }

        /**
         * Because this returns the code, string concatenation or String.valueOf(GMT_PLUS_00_00)
         * gives "15", not the constant name. name() and Enum.valueOf still work with the constant
         * name.
         */
        @Override
        public String toString() {
            return String.valueOf(m_nType);
        }

        /**
         * An unknown code gives GMT+00:00.
         */
        public static ServerTimeZoneID getByType(int type) {
            // Codes are unique, so the first match found by this linear scan is the only one.
            for (ServerTimeZoneID zone : values()) {
                if (zone.m_nType == type)
                    return zone;
            }
            // Any code outside 1 to 38, such as 0 or 39, ends up here.
            return GMT_PLUS_00_00;
        }

        /**
         * Takes an id as StringHelper.createGmtOffsetString gives it; an unknown one gives GMT+00:00.
         */
        public static ServerTimeZoneID getByGMT_ID(String gmtId) {
            for (ServerTimeZoneID zone : values()) {
                // The match is exact and case-sensitive, so "GMT+5:30" does not find GMT+05:30 and
                // falls back. A null gmtId never matches, because equals(null) is false.
                if (zone.m_strGmtId.equals(gmtId))
                    return zone;
            }
            return GMT_PLUS_00_00;
        }
    }
}
