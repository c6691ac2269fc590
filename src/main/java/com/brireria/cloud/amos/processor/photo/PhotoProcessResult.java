/*
 * Holds the inputs of one photo resize: the source file, a size type, an optional explicit size
 * and a request id. All of them are fixed at construction and read back through getters.
 */
package com.brireria.cloud.amos.processor.photo;

import com.brireria.cloud.amos.processor.ProcessResult;

import java.io.File;

public class PhotoProcessResult implements ProcessResult {
    

    private File file ;
    private int sizeType ;
    private String uuid ;
    /**
     * When non-null, Thumbnail uses this instead of sizeType, reading index 0 as the width bound
     * and index 1 as the height bound.
     */
    private int [] size ; 

    public PhotoProcessResult(File file, int sizeType, int[] size, String uuid) { 
        super();
        this.file     = file;
        this.sizeType = sizeType;
        this.size     = size;
        this.uuid     = uuid;
    } 
    
    public File getFile() {
        return file;
    } 
    public int getSizeType() {
        return sizeType;
    }

    public String getUuid() {
        return uuid;
    } 
    public int[] getSize() {
        return size;
    } 
     
}
