/*
 * Tracks how one treatment was used over time by grouping its dates into day spans. The
 * constructor records a first date, and each further addDate() either lengthens the span it
 * follows or starts a new one, while timesAndDays keeps weight as the number of uses and count as
 * the number of distinct days. Spans are shown as formatted date ranges, and instances sort by
 * timesAndDays.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;
import android.util.Pair;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CountPair;
import unnamed.DateHelper;

public class StatsTreatment
    implements Serializable, Comparable
{

    public StatsTreatment(Treatment treatment, int ownerId, Date date)
    {
        // Both fields must exist before addDate() runs below, because it updates them.
        dateSpans = new ArrayList();
        timesAndDays = new CountPair(0, 0);
        addDate(date);
        this.treatment = treatment;
        this.ownerId = ownerId;
    }

    public int compareTimesAndDays(StatsTreatment other)
    {
        return timesAndDays.compareWith(other.timesAndDays);
    }

    public Pair getDateSpan(int index)
    {
        return (Pair)dateSpans.get(index);
    }

    public Treatment getTreatment()
    {
        return treatment;
    }

    public List toStatsList(Context context)
    {
        ArrayList statsList = new ArrayList();
        Iterator iterator = dateSpans.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Pair pair = (Pair)iterator.next();
            HashMap row = new HashMap();
            // Formatted in UTC, so the shown day matches the stored day whatever the device time
            // zone.
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
            dateFormat.setTimeZone(DateHelper.UTC);
            String spanText = dateFormat.format((Date)pair.first);
            // A one-day span shows a single date; longer ones show "start - end".
            if(!((Date)pair.first).equals(pair.second))
                spanText = (new StringBuilder()).append(spanText).append(" - ").append(dateFormat.format((Date)pair.second)).toString();
            row.put(itemFieldNames[0], spanText);
            statsList.add(row);
        } while(true);
        return statsList;
    }

    /**
     * Each use raises the weight, but only a new day raises the count. The date is compared only
     * with each span's end: a result of 2 from daysBetween() moves that end to the date and adds a
     * day, and 1 means the end day itself, which adds nothing. Any other date starts a one-day
     * span, e.g. a span ending on day 5 grows on day 6 but gets a new span on day 8.
     */
    public void addDate(Date date)
    {
        timesAndDays.weight += 1;
        for(Iterator iterator = dateSpans.iterator(); iterator.hasNext();)
        {
            Pair pair = (Pair)iterator.next();
            int days = DateHelper.daysBetween((Date)pair.second, date);
            if(days == 2)
            {
                timesAndDays.count += 1;
                ((Date)pair.second).setTime(date.getTime());
                return;
            }
            if(days == 1)
                return;
        }

        dateSpans.add(Pair.create((Date)date.clone(), (Date)date.clone()));
        timesAndDays.count += 1;
    }

    public int getOwnerId()
    {
        return ownerId;
    }

    public CountPair getTimesAndDays()
    {
        return timesAndDays;
    }

    @Override
    public int compareTo(Object another)
    {
        return compareTimesAndDays((StatsTreatment)another);
    }

    public Map toGroupMap()
    {
        HashMap groupMap = new HashMap();
        groupMap.put(groupFieldNames[0], treatment.getName());
        groupMap.put(groupFieldNames[1], String.valueOf(timesAndDays.weight));
        groupMap.put(groupFieldNames[2], String.valueOf(timesAndDays.count));
        return groupMap;
    }

    private List dateSpans;
    private Treatment treatment;
    private CountPair timesAndDays;
    private int ownerId;
    private static final String NAME = "Name";
    private static final String TOTAL_TIMES = "TotalTimes";
    private static final String TOTAL_DAYS = "TotalDays";
    private static final long serialVersionUID = 4018169770783525893L;
    private static final String SPAN = "span";
    public static final String groupFieldNames[] = {
        NAME, TOTAL_TIMES, TOTAL_DAYS
    };
    public static final String itemFieldNames[] = {
        SPAN
    };
}
