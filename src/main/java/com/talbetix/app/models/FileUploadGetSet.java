/*
 * Mutable holder tying an uploaded file's uuid to its upload name and its file name.
 */
package com.talbetix.app.models;

public class FileUploadGetSet {

    public String uuid;
    public String filename;
    public String uploadname;

    /**
     * Takes uploadname before filename, the reverse of field declaration order.
     */
    public FileUploadGetSet(String uuid, String uploadname, String filename) {

        this.filename = filename;
        this.uploadname = uploadname;
        this.uuid = uuid;

    }
}
