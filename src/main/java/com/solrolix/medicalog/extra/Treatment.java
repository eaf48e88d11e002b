/*
 * Treatment item whose parent id decides whether it counts as a home treatment, which controls
 * whether it may open or extend disease spans.
 */
package com.solrolix.medicalog.extra;

import org.xmlpull.v1.XmlPullParser;

public class Treatment extends HierarchyItem
{

    public Treatment(XmlPullParser parser, Node parent)
    {
        super(parser, parent);
    }

    public boolean isHomeTreatment()
    {
        return getParentId().contains("home");
    }

    private static final long serialVersionUID = 8732892360909985705L;

    public Treatment(String name, Node parent)
    {
        super(name, parent);
    }
}
