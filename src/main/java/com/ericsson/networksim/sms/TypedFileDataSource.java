package com.ericsson.networksim.sms;

import java.io.File;

import javax.activation.FileDataSource;

public class TypedFileDataSource extends FileDataSource {

    /**
     * This stays null until setContentType is called; until then getContentType returns the type
     * taken from the file name.
     */
    private String itsContentType;
    
    public TypedFileDataSource() {
        super("");
    }

    public TypedFileDataSource(String aFileName) {
        super(aFileName);
    }
    
    public TypedFileDataSource(File aFile) {
        super(aFile);
    }
    
    /**
     * Sets the content type of the file, overriding the type that would
     * otherwise be derived from the file.
     */

    public void setContentType(String aContentType) {
        itsContentType = aContentType;
    }
    
    /**
     * Returns the content type set with setContentType, or else the one derived from the file.
     */

    public String getContentType() {
        return itsContentType != null ? itsContentType : super.getContentType();
    }
    
}
