/*
 * Writes a resized photo for a PhotoProcessResult to an output stream. serialize first asks
 * EncryptFileHelper whether the source file is encrypted. If it is, getTMPFile decrypts it into a
 * temporary file under PhotoResizeProcessor.TMP_FOLDERFILE, and ResizePhotoProcess then reads that
 * copy instead of the original. The temporary file is deleted in a finally block once resizing
 * ends, whether or not it succeeded, and every failure leaves as a RestAPIException.
 */
package com.brireria.cloud.amos.processor.photo;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessResultSerializer;
import com.brireria.cloud.amos.processor.photo.processor.PhotoResizeProcessor;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

public class PhotoResizeProcessResultSerializer implements ProcessResultSerializer {
    
    private static final String  TMP_SUFFIX       = "tmp" ;
    private static final String  PHOTO_RESIZE_PROCESSOR = "PhotoResizeProcessor" ;
    
    private static final Logger log = Logger.getLogger(PhotoResizeProcessResultSerializer.class);
    
    /**
     * Copies the decrypted contents of file into a new temp file named from the two constants.
     * Because the suffix has no dot, the name is PhotoResizeProcessor, then a random number, then
     * tmp.
     */
    private File getTMPFile(File file) throws IOException, GeneralSecurityException, RestAPIException {
        File tmp =  File.createTempFile(PHOTO_RESIZE_PROCESSOR,TMP_SUFFIX,PhotoResizeProcessor.TMP_FOLDERFILE);
        InputStream in = null ; 
        OutputStream out = null ; 
        boolean copied = false ; 
        try { 
            in  = EncryptFileHelper.getInstance().getInputStream(file); 
            out = new FileOutputStream(tmp);
            IOUtils.copyIO(in, out); 
            out.flush();
            copied = true ; 
        } finally { 
            // Both streams are closed even when the copy fails; a partly written temp file is
            // deleted then, as the caller never receives it.
            IOUtils.closeQuitely(in, out);
            if (!copied) {
                tmp.delete();
            }
        } 
        return tmp ; 
    } 
    
    @Override
    
    public void serialize(ProcessResult result, OutputStream out) throws RestAPIException {
        
        boolean isEncryptedFile = false ;
        // The cast sits outside both try blocks, so any other ProcessResult type throws a
        // ClassCastException that is not wrapped in a RestAPIException.
        PhotoProcessResult photoProcessResult = (PhotoProcessResult)result;
        File tmpfile = null ; 
        File file = photoProcessResult.getFile();
        String uuid = photoProcessResult.getUuid();
        try {
            isEncryptedFile = EncryptFileHelper.getInstance().isEncryptedFile(file);                         
            if(isEncryptedFile) {
            	log.debug(String.format("%s|PhotoResizeEncrypt %s",uuid,file.getAbsolutePath()));
                tmpfile = getTMPFile(file); 
                log.debug(String.format("%s|tmpfile %s",uuid,tmpfile.getAbsolutePath()));
            }//end of if
        } catch (Exception e) {
            // Errors in detection or decryption become APIEXP_IO_ERR before anything is written to
            // out; getTMPFile has already removed its own partial file.
            throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e);
        }//end of try        
        try {
            // The decrypted temp copy is resized when there is one, otherwise the original file.
            ResizePhotoProcess p = new ResizePhotoProcess(isEncryptedFile?tmpfile:file
                                                        ,photoProcessResult.getSizeType()
                                                        ,photoProcessResult.getSize()
                                                        ,uuid);
            p.process(out);
        } catch (RestAPIException e) {
            // Rethrown unchanged so the specific return code chosen by ResizePhotoProcess, such as
            // file not found, reaches the caller instead of the generic I/O code.
            throw e;
        } catch (Exception e) {
            throw new RestAPIException(ReturnCode.APIEXP_IO_ERR,e);
        } finally {
            if (tmpfile!=null) {                 
            	tmpfile.delete();                 
            }//end of if            
        }//end of try
    }//end of serialize
    
    
}
