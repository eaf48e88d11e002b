/*
 * Builds a symptom from an XML node or from a plain name and keeps its parent's path so the
 * displayed name can say where the symptom sits. A node with a "duplicate" attribute must have no
 * name or description, and any other node must have a non-empty name, with violations reported
 * through Logger.fail(). Non-system symptoms display their short name followed by the parent path
 * in parentheses.
 */
package com.solrolix.medicalog.extra;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Logger;

public class Symptom extends HierarchyItem
{

    public Symptom(XmlPullParser parser, Node parent)
    {
        super(parser, parent);
        boolean duplicate;
        // Only the attribute's presence matters, not its value.
        if(parser.getAttributeValue(null, "duplicate") != null)
            duplicate = true;
        else
            duplicate = false;
        isDuplicate = duplicate;
        shortName = parser.getAttributeValue(null, "shortName");
        if(isDuplicate)
        {
            if(super.getName() != null || getDescription() != null)
                Logger.fail((new StringBuilder()).append("Symptom marked as duplicate should not have name nor description. symtom: ").append(toString()).toString());
        } else
        {
            if(super.getName() == null || super.getName().length() == 0)
                Logger.fail((new StringBuilder()).append("missing or empty 'name' in a symptom xml node: ").append(toString()).append(". maybe missing 'duplicate'?").toString());
            if(getDescription() != null && getDescription().length() == 0);
        }
        parentPath = parent.getPath();
    }

    /**
     * Needed after the symptom is given a different parent, since the path is stored as text
     * rather than looked up.
     */
    protected void updateParentPath(Node parent)
    {
        parentPath = parent.getPath();
    }

    /**
     * For example, short name "Headache" under parent path "Head" gives "Headache (Head)"; a
     * missing short name gives " (Head)".
     */
    @Override
    public String getName()
    {
        String name;
        if(isSystem())
            name = super.getName();
        else
            name = (new StringBuilder()).append(getSearchableName()).append(" (").append(parentPath).append(")").toString();
        return name;
    }

    public String getSearchableName()
    {
        String result;
        if(shortName == null)
            result = "";
        else
            result = shortName;
        return result;
    }

    public boolean isDuplicate()
    {
        return isDuplicate;
    }

    /**
     * Uses the given name as the short name, so getName() shows that name with the parent path.
     */
    public Symptom(String name, Node parent)
    {
        super(name, parent);
        isDuplicate = false;
        parentPath = null;
        shortName = name;
        parentPath = parent.getPath();
    }

    private static final long serialVersionUID = -6858214218691710661L;
    private String shortName;
    private boolean isDuplicate;
    private String parentPath;
}
