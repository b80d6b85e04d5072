package Experian.Qas.BatchObjectLayer.Results;

import java.util.ArrayList;

/**
 * A list of results, such as the layouts, datasets or lines that the object layer reports.
 */
@SuppressWarnings("serial")
public class Result<T> extends ArrayList<T>
{

    public Result(int size)
    {
        super(size);
    }

    /**
     * The items, one a line.
     */
    @Override
    public String toString()
    {
        return printOutFormatted("");
    }

    /**
     * Each item on its own line behind the indent, with no newline after the last.
     */
    public String printOutFormatted(String indent)
    {
        StringBuilder result = new StringBuilder();
        for (T item : this)
        {
            if (result.length() > 0)
                result.append("\n");
            result.append(indent).append(item);
        }
        return result.toString();
    }
}
