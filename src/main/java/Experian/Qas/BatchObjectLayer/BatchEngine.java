package Experian.Qas.BatchObjectLayer;

import Experian.Qas.BatchAPIWrapper.BatchApi;
import Experian.Qas.BatchAPIWrapper.BatchApiFlags;
import Experian.Qas.BatchAPIWrapper.BatchException;
import Experian.Qas.BatchAPIWrapper.Ref.RefInt;
import Experian.Qas.BatchAPIWrapper.Ref.RefString;
import Experian.Qas.BatchObjectLayer.Results.DPVStatus;
import Experian.Qas.BatchObjectLayer.Results.Result;

/**
 * <b>Description:</b>
 * <p>
 * BatchBase to use for opening a BatchApi instance.
 * <p>
 * Failure to execute on these methods will throw a BatchException.
 *
 */
public class BatchEngine extends BatchBase {
    
    /**
     * <b>Description:</b>
     * <p>
     * Default constructor. Starts up the batch engine.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     *
     * @param openFlags   - flags passed to BatchApi.startup().
     * @throws BatchException
     */
    public BatchEngine(final int openFlags) throws BatchException {
        super("BatchEngine");
        // If startup throws, status stays UNKNOWN and shutdown() and finalize() skip the native
        // shutdown.
        BatchApi.startup(openFlags);
        status = Status.OPEN;
    }
    
    @Override
    protected void finalize() throws Throwable {
        // shutdown() does nothing once status is CLOSED, so an explicit shutdown followed by
        // collection calls BatchApi.shutdown only once.
        shutdown();
    }

    /**
     * <b>Description:</b>
     * <p>
     * Shuts down the engine if it is open.
     * <p>
     * Failure to execute on these methods will throw a BatchException.
     */
    public void shutdown() throws BatchException {
        if (status == Status.OPEN) {
            // Marked CLOSED before the native call, so if BatchApi.shutdown throws, a later
            // shutdown() or finalize() does not retry it.
            status = Status.CLOSED;
            BatchApi.shutdown();
        }
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves a Result listing with the available layouts from QAWORLD.INI file.
     *
     * @return Result("Layouts")    - Result that contains available layouts.
     * @throws BatchException
     * @throws NotOpenedException
     * @see Result
     */
    public Result<String> readLayouts() throws BatchException, NotOpenedException {
        // This overload always reads Settings.INIFILE; the overload below takes the file name.
        this.mustBeOpen("read layouts");
        
        RefInt count = new RefInt();
        BatchApi.layoutCount(Settings.INIFILE, count);
        
        // A count of zero yields an empty Result and skips the loop.
        Result<String> layouts = new Result<String>(count.val());
        if (count.val() > 0) {
            // One holder is reused for every index; each value is read into the Result before the
            // next getLayout overwrites it.
            RefString layout = new RefString();
            
            for (int i = 0; i < count.val(); i++) {
                BatchApi.getLayout(Settings.INIFILE, i, layout);
                layouts.add(layout.val());
            }
        }
        
        return layouts;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves a Result listing with the layouts available in the provided file name.
     *
     * @param iniFileName          - Name of INI file to use. Usually "QAWORLD.INI".
     * @return Result("Layouts")    - Result that contains available layouts.
     * @throws BatchException
     * @throws NotOpenedException
     * @see Result
     */
    public Result<String> readLayouts(final String iniFileName) throws BatchException, NotOpenedException {
        this.mustBeOpen("read layouts");
        
        RefInt count = new RefInt();
        BatchApi.layoutCount(iniFileName, count);
        
        Result<String> layouts = new Result<String>(count.val());
        if (count.val() > 0) {
            RefString layout = new RefString();
            
            for (int i = 0; i < count.val(); i++) {
                BatchApi.getLayout(iniFileName, i, layout);
                layouts.add(layout.val());
            }
        }
        
        return layouts;
    }

    /**
     * <b>Description:</b>
     * <p>
     * Opens a new batch instance with the given layout, using the QAWORLD.INI file.
     *
     * @param layout            - string containing the name of the layout to open.
     * @return BatchInstance
     * @throws NotOpenedException
     * @throws BatchException
     */
    public BatchInstance open(final String layout) throws NotOpenedException, BatchException {
        this.mustBeOpen("open a new batch instance");
        // The engine keeps no reference to the instance, so shutdown() does not close it.
        return new BatchInstance(layout);
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Opens a new batch instance with the given layout, using the specified INI file.
     *
     * @param layout            - string containing the name of the layout to open.
     * @param iniFileName       - The name of the initialization file to use.
     * @return BatchInstance
     * @throws NotOpenedException
     * @throws BatchException
     */
    public BatchInstance open(final String layout, final String iniFileName) throws NotOpenedException, BatchException {
        this.mustBeOpen("open a new batch instance");
        return new BatchInstance(layout, iniFileName);
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves a string containing the audit code.
     *
     * @return String        - AuditKey.
     * @throws NotOpenedException
     * @throws BatchException
     */
    public String getAuditCode() throws NotOpenedException, BatchException {
        this.mustBeOpen("get audit code");
        
        RefString auditCode = new RefString();
        BatchApi.getAuditCode(auditCode);
        
        return auditCode.val();
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves the system information lines, joined by newlines.
     *
     * @return String        - system information.
     * @throws NotOpenedException
     */
    public String getSystemInfo() throws NotOpenedException {
        this.mustBeOpen("get system info.");
        
        String systemInfo = "";
        RefString buffer = new RefString();
        // Stops at the first nonzero return. Each line gets a trailing newline, so lines "a" and
        // "b" give "a\nb\n". A nonzero first call returns "".
        for (int i = 0; BatchApi.qASystemInfo(i, buffer) == 0; i++) {
            systemInfo += buffer.val() + "\n";
        }
        return systemInfo;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Retrieves the current status of Dynamic Product Verification (DPV) data.
     *
     * Provides detailed information in a DPVStatus object. When the state is 2 the lock code,
     * lock date, lock time, lock session and seed address are included as well.
     *
     * Failure to execute on these methods will throw a BatchException.
     * @see DPVStatus
     * @return DPVStatus    - QA object with detailed information.
     * @throws NotOpenedException
     * @throws BatchException
     */
    public DPVStatus getDPVStatus() throws BatchException, NotOpenedException {
        this.mustBeOpen("get DPV status");
        
        RefInt status = new RefInt();
        BatchApi.dPVState(status);
        
        DPVStatus dPVStatus;
        // Only state 2 fetches the lock details; every other state builds a DPVStatus from the
        // state alone.
        if (status.val() == BatchApiFlags.DPVState.DPVstate_Disabled) {
            RefString lockCode = new RefString();
            RefString lockDate = new RefString();
            RefString lockTime = new RefString();
            RefString lockSession = new RefString();
            RefString seedAddress = new RefString();
            
            BatchApi.dPVGetCode(lockCode);
            BatchApi.dPVGetInfo(BatchApiFlags.DPVLockInformationTypes.dpvlockinfo_DATE, lockDate);
            BatchApi.dPVGetInfo(BatchApiFlags.DPVLockInformationTypes.dpvlockinfo_TIME, lockTime);
            BatchApi.dPVGetInfo(BatchApiFlags.DPVLockInformationTypes.dpvlockinfo_SESSION, lockSession);
            BatchApi.dPVGetInfo(BatchApiFlags.DPVLockInformationTypes.dpvlockinfo_SEED, seedAddress);
            
            dPVStatus = new DPVStatus(status.val(), lockCode.val(), lockDate.val()
                    , lockTime.val(), lockSession.val(), seedAddress.val());
        } else {
            dPVStatus = new DPVStatus(status.val());
        }
        
        return dPVStatus;
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Use this method to unlock extended DPV by applying an unlock code.
     *
     * Failure to execute on these methods will throw a BatchException.
     * @param unlockCode        - your code to unlock extended DPV.
     * @throws NotOpenedException
     * @throws BatchException
     */
    public void DPVApplyUnlockCode(final String unlockCode) throws BatchException, NotOpenedException {
        this.mustBeOpen("DPV set key");
        BatchApi.dPVSetKey(unlockCode);
    }
    
    /**
     * <b>Description:</b>
     * <p>
     * Applies the given update code.
     *
     * Failure to execute on these methods will throw a BatchException.
     *
     * @param updateCode    - A string that contains the update code.
     * @throws NotOpenedException
     * @throws BatchException
     */
    public void applyUpdateCode(final String updateCode) throws BatchException, NotOpenedException {
        this.mustBeOpen("Apply update code");
        BatchApi.applyUpdateCode(updateCode);
    }
}
