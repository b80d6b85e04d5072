/*
 * Wraps a DPV state code and, for the locked case, the lock details, and turns the code into
 * readable text. The one-argument constructor leaves every lock field as an empty string.
 */
package Experian.Qas.BatchObjectLayer.Results;

import Experian.Qas.BatchAPIWrapper.BatchApiFlags;

public class DPVStatus {

    private int status;
    private String lockCode = "";
    private String lockDate = "";
    private String lockTime = "";
    private String lockSession = "";
    private String seedAddress = "";

    public DPVStatus(int status) {
        this.status = status;
    }

    public DPVStatus(int status, String lockCode, String lockDate, String lockTime, String lockSession, String seedAddress) {
        this.status = status;
        this.lockCode = lockCode;
        this.lockDate = lockDate;
        this.lockTime = lockTime;
        this.lockSession = lockSession;
        this.seedAddress = seedAddress;
    }

    /**
     * Only the NotInUse and Enabled constants get their own text; every other code, Disabled or
     * not, reads as locked.
     */
    public String getStatusDescription() {
        // 0 for not configured
        // 1 for configured
        // 2 for locked
        switch (getStatus()) {
            case BatchApiFlags.DPVState.DPVstate_NotInUse:
                return "DPV Not Configured";
            case BatchApiFlags.DPVState.DPVstate_Enabled:
                return "DPV Configured and Working Correctly";
            default:
                return "DPV Configured and LOCKED";

        }
    }

    @Override
    public String toString() {
        String description = getStatusDescription();

        // Lock details are appended only for DPVstate_Disabled. An unrecognised code prints the
        // locked text with no details, and a status built with the one-argument constructor prints
        // empty values after each label.
        if (getStatus() == BatchApiFlags.DPVState.DPVstate_Disabled)
            description += "\nLock Code:" + lockCode
                    + "\nLock Date:" + lockDate
                    + "\nLock Time:" + lockTime
                    + "\nLock Session:" + lockSession
                    + "\nSeed Address:" + seedAddress;
        return description;
    }

    public String getLockCode() {
        return lockCode;
    }

    public int getStatus() {
        return status;
    }

    public String getLockDate() {
        return lockDate;
    }

    public String getLockTime() {
        return lockTime;
    }

    public String getLockSession() {
        return lockSession;
    }

    public String getSeedAddress() {
        return seedAddress;
    }

}
