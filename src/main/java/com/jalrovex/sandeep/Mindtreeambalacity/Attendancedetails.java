package com.jalrovex.sandeep.Mindtreeambalacity;

/**
 * One class row of a branch's student attendance, as received from the service. Every value is
 * kept as a string.
 */
public class Attendancedetails {
    private String StudentClass;
    private String Total;
    private String Present;
    private String Absent;
    private String Leave;

    public Attendancedetails(String StudentClass, String Total, String Present,
                             String Absent, String Leave) {
        this.StudentClass = StudentClass;
        this.Total = Total;
        this.Present = Present;
        this.Absent = Absent;
        this.Leave = Leave;
    }

    public String getStudentClass() {
        return StudentClass;
    }
    public String getTotal(){return Total; }
    public String getPresent(){return Present;}
    public String getAbsent(){return Absent;}
    public String getLeave(){return Leave;}
}
