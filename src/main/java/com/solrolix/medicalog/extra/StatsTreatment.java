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

/**
 * Tracks one treatment for one owner. weight counts every recorded use and count counts days, as
 * toGroupMap labels them.
 */
public class StatsTreatment
    implements Serializable, Comparable
{

    /**
     * Records the first date straight away, so a new instance starts at weight 1 and count 1.
     */
    public StatsTreatment(Treatment treatment1, int i, Date date)
    {
        dateSpans = new ArrayList();
        timesAndDays = new CountPair(0, 0);
        addDate(date);
        treatment = treatment1;
        ownerId = i;
    }

    public int compareTimesAndDays(StatsTreatment statstreatment)
    {
        return timesAndDays.compareWith(statstreatment.timesAndDays);
    }

    public Pair getDateSpan(int i)
    {
        return (Pair)dateSpans.get(i);
    }

    public Treatment getTreatment()
    {
        return treatment;
    }

    public List toStatsList(Context context)
    {
        ArrayList arraylist = new ArrayList();
        Iterator iterator = dateSpans.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Pair pair = (Pair)iterator.next();
            HashMap hashmap = new HashMap();
            // Formats in DateHelper.UTC, not the device zone. A single-day span shows one date and
            // a longer one shows "start - end".
            DateFormat dateformat = android.text.format.DateFormat.getDateFormat(context);
            dateformat.setTimeZone(DateHelper.UTC);
            String s = dateformat.format((Date)pair.first);
            if(!((Date)pair.first).equals(pair.second))
                s = (new StringBuilder()).append(s).append(" - ").append(dateformat.format((Date)pair.second)).toString();
            hashmap.put(itemFieldNames[0], s);
            arraylist.add(hashmap);
        } while(true);
        return arraylist;
    }

    /**
     * weight rises on every call. The first span whose end gives daysBetween 2 is extended in
     * place and count rises. A result of 1 adds nothing more. If no span matches, a new span opens
     * and count rises.
     */
    public void addDate(Date date)
    {
        timesAndDays.weight += 1;
        for(Iterator iterator = dateSpans.iterator(); iterator.hasNext();)
        {
            Pair pair = (Pair)iterator.next();
            int i = DateHelper.daysBetween((Date)pair.second, date);
            if(i == 2)
            {
                timesAndDays.count += 1;
                ((Date)pair.second).setTime(date.getTime());
                return;
            }
            if(i == 1)
                return;
        }

        // Both ends are cloned because a later call extends the end with setTime.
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
    public int compareTo(Object obj)
    {
        return compareTimesAndDays((StatsTreatment)obj);
    }

    public Map toGroupMap()
    {
        HashMap hashmap = new HashMap();
        hashmap.put(groupFieldNames[0], treatment.getName());
        hashmap.put(groupFieldNames[1], String.valueOf(timesAndDays.weight));
        hashmap.put(groupFieldNames[2], String.valueOf(timesAndDays.count));
        return hashmap;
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
        "Name", "TotalTimes", "TotalDays"
    };
    public static final String itemFieldNames[] = {
        "span"
    };
}
