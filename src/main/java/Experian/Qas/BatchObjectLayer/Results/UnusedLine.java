/*
 * Describes one piece of unused input: the text plus completeness, type, position, care-of and
 * premise-suffix codes. Each code has a method that turns it into a bracketed tag or an empty
 * string, and toString chains the tags after the text.
 */
package Experian.Qas.BatchObjectLayer.Results;

import Experian.Qas.BatchAPIWrapper.BatchApiFlags;

public class UnusedLine
{

    private String line;
    private long completeness;
    private long type;
    private long position;
    private int careOf;
    private int premiseSuffix;

    public UnusedLine(String line, long completeness, long type, long position, int careOf, int premiseSuffix)
    {
        this.line = line;
        this.completeness = completeness;
        this.type = type;
        this.position = position;
        this.careOf = careOf;
        this.premiseSuffix = premiseSuffix;
    }

    @Override
    public String toString()
    {
        // Tags follow a single space with no separators between them. For example, a complete,
        // address-type line "ABC" with careOf 1 and nothing else matched gives "ABC [NOT
        // USED][ADDRESS DATA]["CARE OF" PREFIX]"; with nothing matched the result ends in a
        // trailing space.
        return line + " " + getCompletnessDescription() + getTypeDescription() + getPositionDescription() + getCareOfDescription() + getPremiseSuffixDescription();
    }

    /**
     * unusedcompleteness_COMPLETE means the whole line went unused.
     */
    public String getCompletnessDescription()
    {
        // Any value besides the COMPLETE and PARTIAL constants gives an empty string, so no tag
        // appears.
        if (completeness == BatchApiFlags.GetUnusedInput.unusedcompleteness_COMPLETE)
            return "[NOT USED]";
        if (completeness == BatchApiFlags.GetUnusedInput.unusedcompleteness_PARTIAL)
            return "[PARTIALLY USED]";
        return "";
    }

    public String getTypeDescription()
    {
        if (type == BatchApiFlags.GetUnusedInput.unusedtype_ADDRESS)
            return "[ADDRESS DATA]";
        if (type == BatchApiFlags.GetUnusedInput.unusedtype_NAME)
            return "[NAMES DATA]";
        return "";
    }

    public String getPositionDescription()
    {
        if (position == BatchApiFlags.GetUnusedInput.unusedstreet_PRESTREET)
            return "[PRECEDES STREET]";
        if (position == BatchApiFlags.GetUnusedInput.unusedstreet_POSTSTREET)
            return "[FOLLOWS STREET]";
        return "";
    }

    public String getCareOfDescription()
    {
        // Only exactly 1 yields the tag; any other value, including other nonzero values, gives an
        // empty string.
        if (careOf == 1)
            return "[\"CARE OF\" PREFIX]";
        return "";
    }

    public String getPremiseSuffixDescription()
    {
        if (premiseSuffix == 1)
            return "[PREMISE SUFFIX]";
        return "";
    }

    public String getLine()
    {
        return line;
    }

    public long getCompleteness()
    {
        return completeness;
    }

    public long getType()
    {
        return type;
    }

    public long getPosition()
    {
        return position;
    }

    public int getCareOf()
    {
        return careOf;
    }

    public int getPremiseSuffix()
    {
        return premiseSuffix;
    }

}
