/*
 * Holds one upload's uuid, upload name and file name in public fields set by the constructor.
 */
package com.talbetix.app;

public class FileUploadGetSet {

    public FileUploadGetSet(String uuid, String uploadname, String filename)
    {
        this.uuid = uuid;
        this.uploadname = uploadname;
        this.filename = filename;
    }

    public String uuid;
    public String uploadname;
    public String filename;

}
