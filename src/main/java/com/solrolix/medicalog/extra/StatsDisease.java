/*
 * Collects one episode of illness as a set of day spans together with the diseases, symptoms and
 * treatments seen on those days. add() routes each item through recordDate(), which decides
 * whether the date falls inside a span, extends or starts one, or is rejected; only then are the
 * per-item counts updated by accumulate(). merge() folds another episode into this one, and
 * toStatsList() and toGroupMap() turn the result into string maps for display rows. Episodes are
 * ordered newest first by lastDate, and equality depends only on diseases, or on symptom keys when
 * there are no diseases.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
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

public class StatsDisease
    implements Serializable, Comparable
{

    /**
     * Returns the live list of Pair(start, end) spans, so callers that change it change this
     * object.
     */
    public List getDateSpans()
    {
        return dateSpans;
    }

    /**
     * Symptom rows come first, then treatment rows; each group is sorted separately by
     * addStatsEntries().
     */
    public List toStatsList(Context context, ItemStorage itemStorage)
    {
        ArrayList statsList = new ArrayList();
        addStatsEntries(context, itemStorage, statsList, symptoms);
        addStatsEntries(context, itemStorage, statsList, treatments);
        return statsList;
    }

    /**
     * Passes a null date to accumulate(), so every count from the other episode is summed rather
     * than held back by date. Spans are appended without joining overlapping or adjacent ones, and
     * lastDate keeps the later of the two.
     */
    public void merge(StatsDisease other)
    {
        Map.Entry symptomEntry;
        for(Iterator symptomIterator = other.symptoms.entrySet().iterator(); symptomIterator.hasNext(); accumulate(symptoms, (Item)symptomEntry.getKey(), (CountPair)symptomEntry.getValue(), null))
            symptomEntry = (Map.Entry)symptomIterator.next();

        Map.Entry treatmentEntry;
        for(Iterator treatmentIterator = other.treatments.entrySet().iterator(); treatmentIterator.hasNext(); accumulate(treatments, (Item)treatmentEntry.getKey(), (CountPair)treatmentEntry.getValue(), null))
            treatmentEntry = (Map.Entry)treatmentIterator.next();

        dateSpans.addAll(other.dateSpans);
        if(other.lastDate.after(lastDate))
            lastDate = other.lastDate;
        diseases.addAll(other.diseases);
    }

    /**
     * Weight always grows by the added weight, but the count grows only when no date is given or
     * the date is later than the stored one. For example, stored (weight 2, count 1, day 3) plus
     * (1, 1) on day 3 gives (3, 1), while on day 4 it gives (3, 2). The new pair always takes the
     * given date, replacing the stored one.
     */
    public void accumulate(Map map, Item item, CountPair added, Date date)
    {
        CountPair sum = new CountPair(added.weight, added.count);
        sum.date = date;
        if(map.containsKey(item))
        {
            CountPair stored = (CountPair)map.get(item);
            sum.weight += stored.weight;
            Date storedDate = stored.date;
            if(date != null && (storedDate == null || !date.after(storedDate)))
            {
                sum.count = stored.count;
            } else
            {
                sum.count = stored.count + added.count;
            }
        }
        map.put(item, sum);
    }

    /**
     * Treatments may only open or extend a span when they are home treatments; other treatments
     * are counted only on days already inside a span. A treatment on the day just after a span
     * that it may not extend returns true without being counted.
     */
    public boolean add(Item item, Date date)
    {
        boolean accepted;
        if(item.getTypeChar() == 'T')
        {
            int recorded = recordDate(date, ((Treatment)item).isHomeTreatment());
            if(recorded > 0)
                accumulate(treatments, item, new CountPair(1, 1), date);
            accepted = recorded >= 0;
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
            accepted = true;
        } else
        {
            accepted = false;
        }
        return accepted;
    }

    /**
     * Negated so that a later lastDate sorts first; both objects need a lastDate, which is set
     * once recordDate() first opens or extends a span.
     */
    public int compareLastDate(StatsDisease other)
    {
        return -1 * lastDate.compareTo(other.lastDate);
    }

    /**
     * Joins the disease names with ", " between them and nothing after the last, e.g. two diseases
     * give "A, B"; order follows the HashSet's iteration.
     */
    public String getDiseaseNames()
    {
        int position = 1;
        String names = "";
        if(diseases != null | diseases.isEmpty())
        {
            for(Iterator iterator = diseases.iterator(); iterator.hasNext();)
            {
                Disease disease = (Disease)iterator.next();
                StringBuilder stringbuilder = (new StringBuilder()).append(names).append(disease.getName());
                String separator;
                if(position < diseases.size())
                    separator = ", ";
                else
                    separator = "";
                names = stringbuilder.append(separator).toString();
                position++;
            }

        }
        return names;
    }

    public int getDateSpanCount()
    {
        return dateSpans.size();
    }

    @Override
    public int compareTo(Object another)
    {
        return compareLastDate((StatsDisease)another);
    }

    /**
     * Adds DateHelper.daysBetween() for each span, so the result follows that helper's counting of
     * a span's start and end.
     */
    public int getTotalDays()
    {
        int totalDays = 0;
        Pair pair;
        for(Iterator iterator = dateSpans.iterator(); iterator.hasNext(); totalDays += DateHelper.daysBetween((Date)pair.first, (Date)pair.second))
            pair = (Pair)iterator.next();

        return totalDays;
    }

    /**
     * Treatments are not considered, so an episode holding only treatments still counts as empty.
     */
    public boolean isEmpty()
    {
        if(symptoms.isEmpty() && diseases.isEmpty())
            return true;
        return false;
    }

    /**
     * Treatments, spans and lastDate are ignored; symptom keys matter only when the disease set is
     * empty, matching hashCode().
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean equal = true;
        if(this != obj)
        {
            if(obj == null)
                equal = false;
            else
            if(getClass() != obj.getClass())
                equal = false;
            else
            {
                StatsDisease other = (StatsDisease)obj;
                if(!diseases.equals(other.diseases))
                    equal = false;
                else
                if(diseases.isEmpty() && !symptoms.keySet().equals(other.symptoms.keySet()))
                    equal = false;
            }
        }
        return equal;
    }

    /**
     * Fills the name, number-of-spans and total-days entries, each as a string.
     */
    public Map toGroupMap()
    {
        HashMap groupMap = new HashMap();
        groupMap.put(groupFieldNames[0], getDiseaseNames());
        groupMap.put(groupFieldNames[1], String.valueOf(getDateSpanCount()));
        groupMap.put(groupFieldNames[2], String.valueOf(getTotalDays()));
        return groupMap;
    }

    /**
     * Mixes in the symptom keys only when there are no diseases, so objects that equals() treats
     * as equal get the same hash.
     */
    @Override
    public int hashCode()
    {
        int diseasesHash;
        int hash;
        if(diseases == null)
            diseasesHash = 0;
        else
            diseasesHash = diseases.hashCode();
        hash = 31 + diseasesHash;
        if(diseases.isEmpty())
        {
            int symptomsHash;
            if(symptoms == null)
                symptomsHash = 0;
            else
                symptomsHash = symptoms.keySet().hashCode();
            hash = hash * 31 + symptomsHash;
        }
        return hash;
    }

    // Returns 1 if the date lies inside a span, 2 if a span was created or extended,
    // 0 if the date directly follows a span that may not be extended, -1 otherwise.
    private int recordDate(Date date, boolean mayExtend)
    {
        // Stays -1 when no span exists and extending is not allowed, or when the date matches no
        // span and is not the day after one.
        byte result = -1;
        Pair pair;
        if(dateSpans.isEmpty() && mayExtend)
        {
            // The dates are cloned because a span's end is later moved forward in place with
            // setTime().
            dateSpans.add(Pair.create((Date)date.clone(), (Date)date.clone()));
            lastDate = date;
            result = 2;
        } else
        {
            for(Iterator iterator = dateSpans.iterator(); iterator.hasNext();)
            {
                pair = (Pair)iterator.next();
                if(DateHelper.isBetween(date, (Date)pair.first, (Date)pair.second))
                {
                    result = 1;
                    break;
                }
                // Only the day directly after a span's end counts as adjacent; a day before its
                // start never extends it.
                Date nextDay = DateHelper.plusField((Date)pair.second, Calendar.DATE, 1);
                if(date.equals(nextDay))
                {
                    if(mayExtend)
                    {
                        ((Date)pair.second).setTime(nextDay.getTime());
                        if(nextDay.after(lastDate))
                            lastDate = nextDay;
                        result = 2;
                    } else
                    {
                        result = 0;
                    }
                    break;
                }
            }

        }
        return result;
    }

    /**
     * Turns each item-to-CountPair entry into a row keyed by itemFieldNames: weight goes under
     * NumberOfTimes and count under TotalDays, followed by the drawable id and info text.
     */
    private void addStatsEntries(Context context, ItemStorage itemStorage, List statsList, Map counts)
    {
        ArrayList sortedEntries = new ArrayList(counts.entrySet());
        Collections.sort(sortedEntries, new CountComparator(this));
        Iterator iterator = sortedEntries.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            HashMap row = new HashMap();
            row.put(itemFieldNames[0], ((Item)entry.getKey()).getName());
            row.put(itemFieldNames[1], String.valueOf(((CountPair)entry.getValue()).weight));
            row.put(itemFieldNames[2], String.valueOf(((CountPair)entry.getValue()).count));
            row.put(itemFieldNames[3], itemStorage.getDrawableId((Item)entry.getKey(), context).toString());
            row.put(itemFieldNames[4], AppActions.buildItemInfo((Item)entry.getKey(), context));
            statsList.add(row);
        } while(true);
    }

    /**
     * Latest day recorded in any span; null until the first span is opened.
     */
    Date lastDate;
    Set diseases;
    Map symptoms;
    Map treatments;
    /**
     * Pair(start, end) dates, each span owned by this object and grown in place.
     */
    List dateSpans;
    private static final long serialVersionUID = 2566529959468030965L;
    private static final String NAME = "Name";
    private static final String NUMBER_OF_TIMES = "NumberOfTimes";
    private static final String TOTAL_DAYS = "TotalDays";
    private static final String DRAWABLE_IDS = "DrawableIds";
    private static final String DRAWABLE_ID = "DrawableId";
    private static final String INFO = "Info";
    public static final String groupFieldNames[] = {
        NAME, NUMBER_OF_TIMES, TOTAL_DAYS, DRAWABLE_IDS
    };
    public static final String itemFieldNames[] = {
        NAME, NUMBER_OF_TIMES, TOTAL_DAYS, DRAWABLE_ID, INFO
    };

    public StatsDisease()
    {
        lastDate = null;
        diseases = new HashSet();
        symptoms = new HashMap();
        treatments = new HashMap();
        dateSpans = new ArrayList();
    }
}
