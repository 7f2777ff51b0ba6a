/*
 * Holds the state of a quick-view message filter: its menu type, a start and end value,
 * human-readable bounds and a format skeleton for a caption. A caller sets the type and then calls
 * setupFilter, which fills the bounds for date types and builds the skeleton from string
 * resources. getPreparedInfo then formats that skeleton with a number. For FILTER_ANYTIME the
 * start and end values must be set as Longs before setupFilter, because it reads them instead of
 * computing them. getFilterIdOnServer maps the type to a fixed integer code.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.MenuData.MenuItem.MenuItemType;
import com.norlatra.R;

import java.util.List;

public class QuickViewFilterInfo {

    /**
     * Start and end bounds are typed as Object. setupFilter stores Longs in them, computed as
     * DateUtils times divided by 1000.
     */
    private Object m_strFilterStartValue = null;
    private Object m_strFilterEndValue = null;
    private String m_strFilterHumanReadableStartValue = "";
    private String m_strFilterHumanReadableEndValue = "";
    /**
     * Format string with at most one %d, filled in by getPreparedInfo. It stays empty until
     * setupFilter or setPreparedInfo runs.
     */
    private String m_strSkeleton = "";
    private List<String> m_AllAccStarValue;
    /**
     * Defaults to FILTER_ALL when the no-argument constructor is used.
     */
    private MenuItemType m_menuItemType = MenuItemType.FILTER_ALL;

    public QuickViewFilterInfo(){
    }

    public QuickViewFilterInfo(MenuItemType type)
    {
        setFilterType(type);
    }

    public List<String> getAllAccStarValue() {
        return m_AllAccStarValue;
    }

    public Object getFilterEndValue() {
        return m_strFilterEndValue;
    }

    public String getFilterHumanReadableEndValue() {
        return m_strFilterHumanReadableEndValue;
    }

    public String getFilterHumanReadableStartValue() {
        return m_strFilterHumanReadableStartValue;
    }

    /**
     * FILTER_ALL and FILTER_SNOOZE break out to -1, as would any type not listed. All five date
     * types share one code.
     */
    public int getFilterIdOnServer()
    {
        switch(getFilterType())
        {
            case FILTER_ALL:
                break;
            case FILTER_TO_ME:
                return 8;
            case FILTER_MYSELF_INCLUDED:
                return 7;
            case FILTER_UNREAD:
                return 1;
            case FILTER_STARRED:
                return 2;
            case FILTER_SNOOZE:
                break;
            case FILTER_WITH_ATTACHMENTS:
                return 3;
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME:
                return 6;
        }

        return -1;
    }

    public Object getFilterStartValue() {
        return m_strFilterStartValue;
    }

    public MenuItemType getFilterType() {
        return m_menuItemType;
    }

    /**
     * Formats the skeleton with the given number, so a label plus " %d" with 12 gives the label
     * followed by 12. Skeletons without %d, such as the FILTER_ALL empty string or the custom date
     * range, ignore the argument.
     */
    public String getPreparedInfo(long firstTime)
    {
        return String.format(m_strSkeleton, firstTime);
    }

    public void setFilterEndValue(Object offsetValue) {
        m_strFilterEndValue = offsetValue;
    }

    public void setFilterHumanReadableEndValue(
            String filterHumanReadableEndValue) {
        this.m_strFilterHumanReadableEndValue = filterHumanReadableEndValue;
    }

    public void setFilterHumanReadableStartValue(
            String filterHumanReadableStartValue) {
        this.m_strFilterHumanReadableStartValue = filterHumanReadableStartValue;
    }

    public void setFilterStartValue(Object offsetValue) {
        m_strFilterStartValue = offsetValue;
    }

    public void setFilterType(MenuItemType filterType) {
        this.m_menuItemType = filterType;
    }

    public void setPreparedInfo(String info){ m_strSkeleton = info; }

    /**
     * Must run after the type is set and, for FILTER_ANYTIME, after both bounds are set. Calling
     * it again rebuilds the skeleton from the current state.
     */
    public void setupFilter(Context context)
    {
        StringBuilder sb = new StringBuilder();
        // Every type except FILTER_ANYTIME starts with a start value of -1, which the date types
        // then overwrite; FILTER_ANYTIME keeps the caller's range.
        if(getFilterType() != MenuItemType.FILTER_ANYTIME) {
            setFilterStartValue(-1L);
        }
        switch(getFilterType())
        {
            case FILTER_ALL:
                setPreparedInfo("");
                m_strSkeleton = "";
                break;
            case FILTER_TO_ME:
                sb.append(context.getString(R.string.quickview_filter_to_me));
                sb.append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_MYSELF_INCLUDED:
                sb.append(context.getString(R.string.quickview_filter_myself_included));
                sb.append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_UNREAD:
                m_strSkeleton = BuildConstants.getUnreadSceleton(context);
                break;
            case FILTER_STARRED:
                sb.append(context.getString(R.string.quickview_filter_starred));
                sb.append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_SNOOZE:
                sb.append(context.getString(R.string.snoozed_txt));
                sb.append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_WITH_ATTACHMENTS:
                sb.append(context.getString(R.string.quickview_filter_with_attachments));
                sb.append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_TODAY:
                // Bounds are DateUtils times divided by 1000. The FILTER_ANYTIME branch multiplies
                // them by 1000 again before passing them back to DateUtils.
                setFilterStartValue(DateUtils.getStartOfTodayTime()/1000L);
                setFilterEndValue(DateUtils.getEndOfTodayTime()/1000L);

                sb.append(context.getString(R.string.quickview_filter_today));
                sb.append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_YESTERDAY:

                setFilterStartValue(DateUtils.getStartOfYesterdayTime()/1000L);
                setFilterEndValue(DateUtils.getEndOfYesterdayTime()/1000L);

                sb.append(context.getString(R.string.quickview_filter_yesterday));
                sb.append(" %d");
                m_strSkeleton = sb.toString();
                break;
            case FILTER_LAST_WEEK:

                setFilterStartValue(DateUtils.getStartOfLastWeekTime()/1000L);
                setFilterEndValue(DateUtils.getEndOfLastWeekTime()/1000L);

                // The last-week skeleton is the label and the count, followed by the readable
                // start, the to-date word and the readable end, as in label 4 - start to end.
                setFilterHumanReadableStartValue(DateUtils.getHumanReadableStartOfLastWeek(context));
                setFilterHumanReadableEndValue(DateUtils.getHumanReadableEndOfLastWeek(context));

                sb.append(context.getString(R.string.quickview_filter_last_week));
                sb.append(" %d - ");
                sb.append(getFilterHumanReadableStartValue());
                sb.append(" ");
                sb.append(context.getString(R.string.to_date));
                sb.append(" ");
                sb.append(getFilterHumanReadableEndValue());
                m_strSkeleton = sb.toString();
                break;
            case FILTER_LAST_MONTH:

                setFilterStartValue(DateUtils.getStartOfLastMonthTime()/1000L);
                setFilterEndValue(DateUtils.getEndOfLastMonthTime()/1000L);

                // Last month clears the readable bounds and puts a single readable month text into
                // the skeleton instead.
                setFilterHumanReadableStartValue("");
                setFilterHumanReadableEndValue("");

                sb.append(context.getString(R.string.quickview_filter_last_month));
                sb.append(" %d - ");
                sb.append(DateUtils.getHumanReadableLastMonth(context));
                m_strSkeleton = sb.toString();
                break;
            case FILTER_ANYTIME:
                // A custom range that starts today is captioned as today, and the stored bounds
                // are left as given. Only the start is checked here.
                if (DateUtils.isDateToday(((Long) getFilterStartValue())*1000L))
                {
                    setFilterHumanReadableStartValue("");
                    setFilterHumanReadableEndValue("");

                    sb.append(context.getString(R.string.quickview_filter_today));
                    sb.append(" %d");
                    m_strSkeleton = sb.toString();
                }
                else if (DateUtils.isDateYesterday(((Long) getFilterStartValue())*1000L) && DateUtils.isDateYesterday(((Long) getFilterEndValue())*1000L))
                {
                    // Reached when both bounds fall on yesterday: the range is widened to the
                    // whole of yesterday and captioned like FILTER_YESTERDAY.
                    setFilterHumanReadableStartValue("");
                    setFilterHumanReadableEndValue("");
                    long startYesterday = DateUtils.getStartOfYesterdayTime();
                    setFilterStartValue(startYesterday/1000L);
                    setFilterEndValue(DateUtils.getEndOfYesterdayTime()/1000L);

                    sb.append(context.getString(R.string.quickview_filter_yesterday));
                    sb.append(" %d");
                    m_strSkeleton = sb.toString();
                }
                else {
                    // Otherwise the caption is just the two readable bounds joined by the to-date
                    // word, with no %d for the count.
                    setFilterHumanReadableStartValue(DateUtils
                            .getHumanReadableQuickViewAnytimeFilter(context, ((Long) getFilterStartValue()) * 1000L));
                    setFilterHumanReadableEndValue(DateUtils
                            .getHumanReadableQuickViewAnytimeFilter(context, ((Long) getFilterEndValue()) * 1000L));

                    sb.append(getFilterHumanReadableStartValue());
                    sb.append(" ");
                    sb.append(context.getString(R.string.to_date));
                    sb.append(" ");
                    sb.append(getFilterHumanReadableEndValue());
                    m_strSkeleton = sb.toString();
                }
                break;
            default:
        }
    }

}
