/*
 * Starts one batch engine, prints the layouts it reads from Settings.INIFILE, opens an instance on
 * the layout named by args[0], prints that instance's datasets, address layout and licences, and
 * then searches each later argument in turn. The try/finally shuts the engine down even when
 * opening or a search throws, so the engine does not stay running after a failure.
 */
import Experian.Qas.BatchAPIWrapper.BatchApiFlags;
import Experian.Qas.BatchObjectLayer.BatchEngine;
import Experian.Qas.BatchObjectLayer.BatchInstance;
import Experian.Qas.BatchObjectLayer.BatchSearch;
import Experian.Qas.BatchObjectLayer.Settings;

/**
 * Starts the engine, lists the layouts, opens the layout named by the first argument, prints its
 * datasets, address layout and licences, then cleans each further argument as one address.
 */
public class BatchExample {
    public static void main(String[] args) throws Exception {
        BatchEngine engine = new BatchEngine(BatchApiFlags.Open.qabwvflags_NONE);
        try {
            System.out.println("Layouts in " + Settings.INIFILE + ":\n" + engine.readLayouts());
            // args[0] must be given; with no arguments this throws ArrayIndexOutOfBoundsException,
            // and the finally block still shuts the engine down.
            BatchInstance instance = engine.open(args[0]);
            System.out.println("Datasets:\n" + instance.getDatasetInformation());
            System.out.println("Address layout:\n" + instance.getAddressLayout());
            System.out.println("Licences:\n" + instance.getLicenceInfo());
            // Starts at 1 because args[0] is the layout name, so one argument alone opens and
            // prints the instance but searches nothing.
            for (int i = 1; i < args.length; i++) {
                BatchSearch search = instance.search(args[i]);
                System.out.println(search);
                // printOutFormatted puts the two-space indent before every line and adds no
                // newline after the last one.
                System.out.println(" Formatted lines:\n" + search.getFormattedLines().printOutFormatted("  "));
                System.out.println(" Unused input:\n" + search.getUnusedElements().printOutFormatted("  "));
                System.out.println(" Match info:\n" + search.getMatchInfo());
                // A search must be ended before the instance closes; ending it after the close
                // fails, as BatchSearchTest shows.
                search.endSearch();
            }
            instance.close();
        } finally {
            engine.shutdown();
        }
    }
}
