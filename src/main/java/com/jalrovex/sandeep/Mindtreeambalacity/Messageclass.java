/*
 * Holds one message record as eight strings. The constructor takes them in a fixed order, and each
 * getter returns its field unchanged. There are no setters, and nothing is parsed or checked. All
 * eight parameters are Strings, so passing two of them in swapped positions still compiles and
 * stores each value in the wrong field.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

public class Messageclass{
    private String id;
    private String Date;
    private String Type;
    private String Url;
    private String Description;
    private String Filename;
    private String CreationDate;
    private String Heading;
    public Messageclass(String id,String date,String type,String url,String description,String filename,String creationdate,String heading) {
        this.id = id;
        this.Date= date;
        this.Type=type;
        this.Url=url;
        this.Description=description;
        this.Filename=filename;
        this.CreationDate=creationdate;
        this.Heading = heading;

    }
    public String getId() {
        return id;
    }
    public String getDate() {
        return Date;
    }
    public String getType() {
        return Type;
    }
    public String getUrl(){return Url;}
    public String getDescription() {
        return Description;
    }
    public String getFilename() {
        return Filename;
    }
    public String getCreationDate() {
        return CreationDate;
    }
    public String getHeading() {
        return Heading;
    }
}
