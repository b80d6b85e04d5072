package Experian.Qas.BatchObjectLayer.Results;

public class LayoutLine
{

    private int flag;
    private String lineElement;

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
        String result = "Line Element(" + lineElement + ") Flag(" + GetFlagDescription() + ")";
        return result;
    }

    public String GetFlagDescription()
    {
        // Values 1 to 3 match element_NAME, element_DATAPLUS and element_ANCILLARY in
        // LayoutLineElements. 0 and any other value fall through to [Address].
        switch (flag)
        {
            case 1:
                return "[Name]";
            case 2:
                return "[DataPlus]";
            case 3:
                return "[Ancillary]";
            default:
                return "[Address]";
        }
    }
}
