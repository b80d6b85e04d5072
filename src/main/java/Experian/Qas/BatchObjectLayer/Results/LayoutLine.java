/*
 * Pairs one layout line's text with its element flag and renders the flag as a bracketed tag.
 */
package Experian.Qas.BatchObjectLayer.Results;

import Experian.Qas.BatchAPIWrapper.BatchApiFlags;

public class LayoutLine
{

    private int flag;
    private String lineElement;

    /**
     * The flag is kept as given; it is not checked against the element constants.
     */
    public LayoutLine(String lineElement, int flag)
    {
        this.lineElement = lineElement;
        this.flag = flag;
    }

    public String getLineElement()
    {
        return lineElement;
    }

    public int getFlag()
    {
        return flag;
    }

    @Override
    public String toString()
    {
        // For example, a line element "Town" with an unlisted flag prints "Line Element(Town)
        // Flag([Address])".
        return "Line Element(" + lineElement + ") Flag(" + GetFlagDescription() + ")";
    }

    public String GetFlagDescription()
    {
        // element_ADDRESS and any other value fall through to [Address].
        switch (flag)
        {
            case BatchApiFlags.LayoutLineElements.element_NAME:
                return "[Name]";
            case BatchApiFlags.LayoutLineElements.element_DATAPLUS:
                return "[DataPlus]";
            case BatchApiFlags.LayoutLineElements.element_ANCILLARY:
                return "[Ancillary]";
            default:
                return "[Address]";
        }
    }
}
