package com.solrolix.medicalog.extra;

import android.content.Context;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppActions;
import unnamed.CountComparator;
import unnamed.CountPair;
import unnamed.DateHelper;
import unnamed.Logger;

/**
 * Aggregates one illness episode: diseases, symptom and treatment tallies, and the contiguous date
 * spans they fall in. Instances sort by lastDate, newest first.
 */
public class StatsDisease
    implements Serializable, Comparable
{

    public List getDateSpans()
    {
        return dateSpans;
    }

    public List toStatsList(Context context, ItemStorage itemstorage)
    {
        ArrayList arraylist = new ArrayList();
        addStatsEntries(context, itemstorage, arraylist, symptoms);
        addStatsEntries(context, itemstorage, arraylist, treatments);
        return arraylist;
    }

    /**
     * Merged entries are added with a null date, so both weight and count are summed and the
     * stored date is cleared. Spans are appended without being joined.
     */
    public void merge(StatsDisease statsdisease)
    {
        Map.Entry entry;
        for(Iterator iterator = statsdisease.symptoms.entrySet().iterator(); iterator.hasNext(); accumulate(symptoms, (Item)entry.getKey(), (CountPair)entry.getValue(), null))
            entry = (Map.Entry)iterator.next();

        Map.Entry entry1;
        for(Iterator iterator1 = statsdisease.treatments.entrySet().iterator(); iterator1.hasNext(); accumulate(treatments, (Item)entry1.getKey(), (CountPair)entry1.getValue(), null))
            entry1 = (Map.Entry)iterator1.next();

        dateSpans.addAll(statsdisease.dateSpans);
        if(statsdisease.lastDate.after(lastDate))
            lastDate = statsdisease.lastDate;
        diseases.addAll(statsdisease.diseases);
    }

    /**
     * Weight always adds up. Count adds only when the new date is null or later than the stored
     * date, so repeats on one day raise weight only. Example: stored (2, 1) on day 3 plus (1, 1)
     * on day 3 gives (3, 1); on day 4 it gives (3, 2). A new CountPair is stored, and the one
     * passed in is left unchanged.
     */
    public void accumulate(Map map, Item item, CountPair countpair, Date date)
    {
        CountPair countpair1 = new CountPair(countpair.weight, countpair.count);
        countpair1.date = date;
        if(map.containsKey(item))
        {
            CountPair countpair2 = (CountPair)map.get(item);
            countpair1.weight += countpair2.weight;
            Date date1 = countpair2.date;
            if(date != null && (date1 == null || !date.after(date1)))
            {
                countpair1.count = countpair2.count;
            } else
            {
                countpair1.count = countpair2.count + countpair.count;
            }
        }
        map.put(item, countpair1);
    }

    /**
     * Returns true when the date was accepted into the episode. Once a span exists, a date that is
     * neither inside a span nor directly after one is rejected, and no new span is opened.
     */
    public boolean add(Item item, Date date)
    {
        boolean flag;
        if(item.getTypeChar() == 'T')
        {
            int j = recordDate(date, ((Treatment)item).isHomeTreatment());
            if(j > 0)
                accumulate(treatments, item, new CountPair(1, 1), date);
            // A result of 0 means a non-home treatment on the day after a span. It counts as
            // accepted, but the treatment is not tallied and the span is not extended.
            flag = j >= 0;
        } else
        if(recordDate(date, true) > 0)
        {
            switch(item.getTypeChar())
            {
            case 'D':
                diseases.add((Disease)item);
                break;

            case 'S':
                accumulate(symptoms, item, new CountPair(1, 1), date);
                break;

            default:
                Logger.fail((new StringBuilder()).append("invalid item (").append(item).append(") to check in StatsDisease").toString());
                break;
            }
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Negated so that a later lastDate sorts first.
     */
    public int compareLastDate(StatsDisease statsdisease)
    {
        return -1 * lastDate.compareTo(statsdisease.lastDate);
    }

    public String getDiseaseNames()
    {
        int i = 1;
        String s = "";
        if(diseases != null | diseases.isEmpty())
        {
            for(Iterator iterator = diseases.iterator(); iterator.hasNext();)
            {
                Disease disease = (Disease)iterator.next();
                StringBuilder stringbuilder = (new StringBuilder()).append(s).append(disease.getName());
                String s1;
                if(i < diseases.size())
                    s1 = ", ";
                else
                    s1 = "";
                s = stringbuilder.append(s1).toString();
                i++;
            }

        }
        return s;
    }

    public int getDateSpanCount()
    {
        return dateSpans.size();
    }

    @Override
    public int compareTo(Object obj)
    {
        return compareLastDate((StatsDisease)obj);
    }

    public int getTotalDays()
    {
        int i = 0;
        Pair pair;
        for(Iterator iterator = dateSpans.iterator(); iterator.hasNext(); i += DateHelper.daysBetween((Date)pair.first, (Date)pair.second))
            pair = (Pair)iterator.next();

        return i;
    }

    /**
     * Treatments are not considered, so an episode holding only treatments counts as empty.
     */
    public boolean isEmpty()
    {
        if(symptoms.isEmpty() && diseases.isEmpty())
            return true;
        return false;
    }

    /**
     * Only diseases are compared, plus symptom keys when there are no diseases. Counts, treatments
     * and dates are ignored. hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if(this != obj)
        {
            if(obj == null)
                flag = false;
            else
            if(getClass() != obj.getClass())
                flag = false;
            else
            {
                StatsDisease statsdisease = (StatsDisease)obj;
                if(!diseases.equals(statsdisease.diseases))
                    flag = false;
                else
                if(diseases.isEmpty() && !symptoms.keySet().equals(statsdisease.symptoms.keySet()))
                    flag = false;
            }
        }
        return flag;
    }

    public Map toGroupMap()
    {
        HashMap hashmap = new HashMap();
        hashmap.put(groupFieldNames[0], getDiseaseNames());
        hashmap.put(groupFieldNames[1], String.valueOf(getDateSpanCount()));
        hashmap.put(groupFieldNames[2], String.valueOf(getTotalDays()));
        return hashmap;
    }

    @Override
    public int hashCode()
    {
        byte byte0 = 0;
        int i;
        int k;
        if(diseases == null)
            i = 0;
        else
            i = diseases.hashCode();
        k = 31 + i;
        if(diseases.isEmpty())
        {
            int j;
            if(symptoms == null)
                j = byte0;
            else
                j = symptoms.keySet().hashCode();
            // Symptom keys enter the hash only when diseases is empty, matching equals.
            k = k * 31 + j;
        }
        return k;
    }

    // Returns 1 if the date lies inside a span, 2 if a span was created or extended,
    // 0 if the date directly follows a span that may not be extended, -1 otherwise.
    private int recordDate(Date date, boolean flag)
    {
        byte byte0 = -1;
        Pair pair;
        if(dateSpans.isEmpty() && flag)
        {
            // Start and end are separate clones because extending a span changes its end Date in
            // place.
            dateSpans.add(Pair.create((Date)date.clone(), (Date)date.clone()));
            lastDate = date;
            byte0 = 2;
        } else
        {
            for(Iterator iterator = dateSpans.iterator(); iterator.hasNext();)
            {
                pair = (Pair)iterator.next();
                if(DateHelper.isBetween(date, (Date)pair.first, (Date)pair.second))
                {
                    byte0 = 1;
                    break;
                }
                // Only a date equal to this shifted end joins the span. Any other date leaves this
                // span untouched.
                Date date1 = DateHelper.plusField((Date)pair.second, 5, 1);
                if(date.equals(date1))
                {
                    if(flag)
                    {
                        ((Date)pair.second).setTime(date1.getTime());
                        if(date1.after(lastDate))
                            lastDate = date1;
                        byte0 = 2;
                    } else
                    {
                        byte0 = 0;
                    }
                    break;
                }
            }

        }
        return byte0;
    }

    /**
     * Adds one row per item, ordered by CountComparator. The "TotalDays" slot holds the CountPair
     * count.
     */
    private void addStatsEntries(Context context, ItemStorage itemstorage, List list, Map map)
    {
        ArrayList arraylist = new ArrayList(map.entrySet());
        Collections.sort(arraylist, new CountComparator(this));
        Iterator iterator = arraylist.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            HashMap hashmap = new HashMap();
            hashmap.put(itemFieldNames[0], ((Item)entry.getKey()).getName());
            hashmap.put(itemFieldNames[1], String.valueOf(((CountPair)entry.getValue()).weight));
            String s = String.valueOf(((CountPair)entry.getValue()).count);
            hashmap.put(itemFieldNames[2], s);
            Integer integer = itemstorage.getDrawableId((Item)entry.getKey(), context);
            hashmap.put(itemFieldNames[3], integer.toString());
            String s1 = AppActions.buildItemInfo((Item)entry.getKey(), context);
            hashmap.put(itemFieldNames[4], s1);
            list.add(hashmap);
        } while(true);
    }

    Date lastDate;
    Set diseases;
    Map symptoms;
    Map treatments;
    List dateSpans;
    private static final long serialVersionUID = 2566529959468030965L;
    private static final String NAME = "Name";
    private static final String NUMBER_OF_TIMES = "NumberOfTimes";
    private static final String TOTAL_DAYS = "TotalDays";
    private static final String DRAWABLE_IDS = "DrawableIds";
    private static final String DRAWABLE_ID = "DrawableId";
    private static final String INFO = "Info";
    /**
     * Positions must match the indexes used in toGroupMap and addStatsEntries.
     */
    public static final String groupFieldNames[] = {
        "Name", "NumberOfTimes", "TotalDays", "DrawableIds"
    };
    public static final String itemFieldNames[] = {
        "Name", "NumberOfTimes", "TotalDays", "DrawableId", "Info"
    };

    public StatsDisease()
    {
        // lastDate stays null until the first date is recorded.
        lastDate = null;
        diseases = new HashSet();
        symptoms = new HashMap();
        treatments = new HashMap();
        dateSpans = new ArrayList();
    }
}
