/*
 * Keeps one holiday's four strings as given to the constructor; there is no setter, so each getter
 * returns exactly what was passed in.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

/**
 * One school holiday, as received from the service: its month's name, weekday, date and
 * description.
 */
public class Holidayclass {
    private String HolidayMonth;
    private String HolidayDay;
    private String HolidayDate;
    private String Description;

    /**
     * All four parameters are Strings, so a call that swaps month, weekday, date or description
     * still compiles and shows the wrong field.
     */
    public Holidayclass(String HolidayMonth, String HolidayDay, String HolidayDate, String Description) {
        this.HolidayMonth = HolidayMonth;
        this.HolidayDay = HolidayDay;
        this.HolidayDate = HolidayDate;
        this.Description = Description;
    }

    public String getHolidayMonth() {
        return HolidayMonth;
    }
    public String getHolidayDay(){return HolidayDay;}
    public String getHolidayDate(){return HolidayDate;}
    public String getDescription(){return Description;}
}
