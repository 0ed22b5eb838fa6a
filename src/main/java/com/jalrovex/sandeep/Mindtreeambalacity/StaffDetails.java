/*
 * Holds one staff member's attendance row as six strings taken unchanged from the server's JSON.
 * They are set once in the constructor and read only through getters, so an instance never changes
 * after creation.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

public class StaffDetails {
    private String EmployeeName;
    private String Total;
    private String Present;
    private String HalfDayleave;
    private String FullDayleave;
    private String Attendance;

    /**
     * Parameter order must match populateAttendanceList, which passes name, Total, Present,
     * HalfDay, FulldayLeave and attandence in that order.
     */
    public StaffDetails(String EmployeeName, String Total, String Present ,
                        String HalfDayleave , String FullDayleave ,String Attendance) {
        this.EmployeeName = EmployeeName;
        this.Total = Total;
        this.Present = Present;
        this.HalfDayleave =HalfDayleave;
        this.FullDayleave =FullDayleave;
        this.Attendance =Attendance;


    }

    public String getEmployeeName() {
        return EmployeeName;
    }
    public String getTotal(){return Total; }
    public String getPresent(){return Present;}
    public String getHalfDayleave(){return HalfDayleave;}
    public String getFullDayleave(){return FullDayleave;}
    public String  getAttendance(){return Attendance; }
}
