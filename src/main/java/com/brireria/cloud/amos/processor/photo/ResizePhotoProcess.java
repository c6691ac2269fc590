/*
 * Makes one resized image from a local file and encodes it onto an output stream. process hands
 * the file path, size type and optional size to Thumbnail.makeThumbnail. It then writes the result
 * with ImageIO in the format named by the FORMAT setting of PhotoResizeProcessor.mapconf. Each
 * failure is logged with the uuid prefix and turned into a RestAPIException whose return code
 * depends on the exception type.
 */
package com.brireria.cloud.amos.processor.photo;

import com.brireria.cloud.amos.processor.photo.image.Thumbnail;
import com.brireria.cloud.amos.processor.photo.processor.PhotoResizeProcessor;
import com.brireria.cloud.amos.processor.photo.task.SettingConstant;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.StringUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ResizePhotoProcess {
    
    private static final Logger log = Logger.getLogger(ResizePhotoProcess.class);
    
    private File file ;
    private int sizeType ;
    private String uuid ;
    private int [] size ; 

    public ResizePhotoProcess(File file, int sizeType, int[] size, String uuid) { 
        super();
        this.file     = file;
        this.sizeType = sizeType;
        this.size     = size;
        this.uuid     = uuid;
    }

    public void process(OutputStream os) throws RestAPIException{
        
        try {
            log.info(StringUtils.strcat(uuid,", before resize photo file(path=",file.getAbsolutePath(),")"));
            Thumbnail tn = new Thumbnail();
            BufferedImage image = tn.makeThumbnail(file.getAbsolutePath(), sizeType, size);            
            ImageIO.write(image, PhotoResizeProcessor.mapconf.get(SettingConstant.FORMAT), os);
        } catch (FileNotFoundException fne) {
            log.error(StringUtils.strcat(uuid, "|",fne.getMessage()), fne);                        
            throw new RestAPIException(ReturnCode.AMBERS_FLNOTF, fne.getMessage(),fne);
        } catch (IOException ioe) {            
            log.error(StringUtils.strcat(uuid, "|",ioe.getMessage()), ioe);
            throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, ioe.getMessage(),ioe);
        } catch (Exception e) {            
            log.error(StringUtils.strcat(uuid, "|",e.getMessage()), e);
            throw new RestAPIException(ReturnCode.APIEXP_999999, e.getMessage(),e);
        }
         
    }//end of process    
}
