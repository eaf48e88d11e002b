/*
 * Treatment group node read from XML, which must carry a hint, a button drawable name and a
 * drawable name, with each missing or empty value reported through Logger.fail(). Nodes sort by id
 * without regard to case and report type 'R'.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Logger;

public class TreatmentNode extends Node
{

    public TreatmentNode(XmlPullParser parser, Node parent)
    {
        super(parser, parent);
        hint = parser.getAttributeValue(null, "hint");
        if(hint == null || hint.length() == 0)
            Logger.fail((new StringBuilder()).append("TreatmentNode ").append(toString()).append(" missing hint").toString());
        buttonDrawable = parser.getAttributeValue(null, "buttonDrawable");
        if(buttonDrawable == null || buttonDrawable.length() == 0)
            Logger.fail((new StringBuilder()).append("TreatmentNode ").append(toString()).append(" missing buttonDrawable").toString());
        if(getDrawableName() == null || getDrawableName().length() == 0)
            Logger.fail((new StringBuilder()).append("TreatmentNode ").append(toString()).append(" missing drawableName").toString());
    }

    /**
     * Compares ids rather than names, ignoring case.
     */
    @Override
    public int compareByName(Item item)
    {
        return getId().compareToIgnoreCase(item.getId());
    }

    /**
     * Resolves the drawable name at run time; Resources.getIdentifier() returns 0 when no such
     * drawable exists.
     */
    public Integer getButtonDrawableId(Context context)
    {
        return Integer.valueOf(context.getResources().getIdentifier(buttonDrawable, "drawable", context.getPackageName()));
    }

    @Override
    public int compareTo(Object another)
    {
        return compareByName((Item)another);
    }

    @Override
    public char getTypeChar()
    {
        return 'R';
    }

    public String getHint()
    {
        return hint;
    }

    private static final long serialVersionUID = 6908988941352271780L;
    private String buttonDrawable;
    private String hint;
}
