package Experian.Qas.BatchObjectLayer;

/**
 * <b>Description:</b>
 * <p>
 * Generic container for global constants.
 *
 */
public class Settings
{
    /**
     * QAWORLD.INI filename.
     */
    public static final String INIFILE = "QAWORLD.INI";
}
