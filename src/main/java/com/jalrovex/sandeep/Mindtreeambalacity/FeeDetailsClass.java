package com.jalrovex.sandeep.Mindtreeambalacity;

/**
 * One class row of a branch's fee collection for a period, as received from the service.
 */
public class FeeDetailsClass {
    private String FeeClass;
    private String AmountCollected;

    public FeeDetailsClass(String FeeClass, String AmountCollected) {
        this.FeeClass = FeeClass;
        this.AmountCollected = AmountCollected;
    }

    public String getFeeClass() {
        return FeeClass;
    }
    public String getAmountCollected(){return AmountCollected;}
}
