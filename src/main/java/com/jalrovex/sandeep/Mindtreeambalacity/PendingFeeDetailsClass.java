package com.jalrovex.sandeep.Mindtreeambalacity;

/**
 * One student with fee pending, as received from the service. The row number comes first, as the
 * service numbers its rows under "#".
 */
public class PendingFeeDetailsClass {
    private String RowNumber;
    private String StudentName;
    private String StudentClass;
    private String AdmissionNo;
    private String AmountPending;

    public PendingFeeDetailsClass(String RowNumber, String StudentName, String StudentClass,
                                  String AdmissionNo, String AmountPending) {
        this.RowNumber = RowNumber;
        this.StudentName = StudentName;
        this.StudentClass = StudentClass;
        this.AdmissionNo = AdmissionNo;
        this.AmountPending = AmountPending;
    }

    public String getStudentName() {
        return StudentName;
    }
    public String getStudentClass(){return StudentClass;}
    public String getAdmissionNo(){return AdmissionNo;}
    public String getAmountPending(){return AmountPending;}
}
