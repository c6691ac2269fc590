/*
 * Decodes an image file and scales it down to fit a bounding box, keeping its aspect ratio.
 * makeThumbnail loads the file through getImage and turns it into an opaque RGB BufferedImage with
 * a PixelGrabber, falling back to ImageIO.read. doThumbnail then picks the box, computes the new
 * size and draws the source into a new image, using rendering hints that imageSetting takes from
 * PhotoResizeProcessor.mapconf. The scaled image stays in the bufferImage field, so
 * saveImageToFile(String) has something to write only after a makeThumbnail call on the same
 * instance. The four-argument makeThumbnail performs both steps in that order.
 */
package com.brireria.cloud.amos.processor.photo.image;

import com.brireria.cloud.amos.processor.photo.processor.PhotoResizeProcessor;
import com.brireria.cloud.amos.processor.photo.task.SettingConstant;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class Thumbnail {

    private static Logger log = Logger.getLogger(Thumbnail.class);
    /**
     * Bounding boxes by size type, each stored as maximum width then maximum height. A size type
     * is an index into this table, valid from 0 to getThumbSizeTypeCount() minus 1.
     */
    private static int    imageSize[][] = {
                                          {1024, 768},
                                          {100, 100}, 
                                          {50, 50},
                                          {640, 480},
                                          {150, 150}
                                          };
    /**
     * The last image produced by doThumbnail, read later by saveImageToFile(String); each instance
     * holds one result at a time.
     */
    private BufferedImage bufferImage = null;    
    
    public static int getThumbSizeTypeCount(){
    	return imageSize.length;
    }//end of getThumbSizeTypeCount
    
    /**
     * An out-of-range size type throws ArrayIndexOutOfBoundsException, which is logged and turned
     * into null; doThumbnail then uses a 1 by 1 box.
     */
    private int[] getImageSize(int tns){
    	try{
    		return imageSize[tns];
    	}catch(Exception e){    		
    		log.error("Get image size error:" + e.getMessage());
    	}//end of try    	
    	return null;    	
    }//end of getImageSize    
    
    /**
     * Tries ToolkitBMP first. An exception or a null image from it falls back to
     * Toolkit.createImage, which loads lazily, so decode problems only show up when the pixels are
     * grabbed.
     */
    private Image getImage(String imagePath) throws IOException{
    	Image img = null;
    	try{
    	    ToolkitBMP bmp = new ToolkitBMP(imagePath);
    	    img = bmp.getImage();
    	}catch(Exception e){    		
    	}//end of try
    	if(img == null){
    		img = Toolkit.getDefaultToolkit().createImage(imagePath);
    	}//end of if
    	return img;
    }//end of getImage
    
    public BufferedImage makeThumbnail(String imagePath, int tns, int[] size) throws IIOException, IOException, InterruptedException {    	
    	
    	log.info("imagePath = " + imagePath);
    	// A null or empty path returns null without touching bufferImage, which the four-argument
    	// overload reports as false.
    	if(imagePath == null || imagePath.length() == 0){
    		return null;
    	}//end of if

        BufferedImage sourceImage = null;
        
        try {            
            int[] RGB_MASKS = {0x00FF0000, 0x0000FF00, 0x000000FF};                       
            // The bit count comes from the BIT setting. A non-numeric value throws
            // NumberFormatException, which is not an IOException and so leaves without the log
            // below.
            ColorModel RGB_OPAQUE = new DirectColorModel(Integer.parseInt(PhotoResizeProcessor.mapconf.get(SettingConstant.BIT)),RGB_MASKS[0], RGB_MASKS[1],RGB_MASKS[2]);            
            
            Image img = getImage(imagePath);   
            try {                                                
                // Width and height of -1 grab the whole image. forceRGB true makes getPixels an
                // int array in the default ARGB layout, which the cast below relies on. grabPixels
                // blocks until the image has loaded.
                PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
                pg.grabPixels();
                int width  = pg.getWidth();
                int height = pg.getHeight();                
                DataBuffer buffer = new DataBufferInt((int[])pg.getPixels(), width*height);
                // The masks take red, green and blue from each int and drop the alpha byte, so the
                // image is opaque.
                WritableRaster raster = Raster.createPackedRaster(buffer, width, height, width, RGB_MASKS, null);                
                sourceImage = new BufferedImage(RGB_OPAQUE, raster, false, null);                    

            } catch (InterruptedException e) {
                // Interruption is passed on instead of being hidden by the ImageIO fallback.
                throw e;
            } catch (Exception e) {
            	// Any other failure, such as a format the toolkit can't decode, retries with
            	// ImageIO. If no reader fits, ImageIO returns null and doThumbnail then fails with
            	// an IIOException.
            	sourceImage = ImageIO.read(new File(imagePath));
            }//end of try
            
            return doThumbnail(sourceImage, tns, size);
        } catch (IOException e) {
            log.error("Read image error:" + e.getMessage(), e);
            throw e;
        }//end of try
    }//end of makeThumbnail
    
	private BufferedImage doThumbnail(BufferedImage sourceImage, int tns, int[] size) throws IIOException {
    	try{ 
	        
	        // An explicit size takes precedence over the size-type table.
	        int[] thumbSize = (size!=null)?size:getImageSize(tns);	        
	        if (thumbSize==null) {
	            thumbSize        = new int[2];
	            thumbSize[0]     = 1;
	            thumbSize[1]     = 1;             
	        }//end of if
	        
            // Keeps the width bound at least 1. When size was given, this writes the 1 into the
            // caller's own array.
            if(thumbSize[0] == 0){         
                thumbSize[0] = 1;                                    
            }//end of if	        
	        
	        int originalWidth     = sourceImage.getWidth();
	        int originalHeight    = sourceImage.getHeight();
	        
	        int newBoundWidth     = originalWidth;
	        int newBoundHeight    = originalHeight;                        
	        
	        // Example with box {100, 100} and an 800 by 2000 source: width 800 > 100 gives 100 by
	        // (2000*100)/800 = 250. The next step sees 250 > 100 and gives (100*100)/250 = 40 by
	        // 100. An image already inside the box keeps its size because neither branch runs.
	        if(originalWidth > thumbSize[0]){
	        	newBoundWidth     = thumbSize[0];
	        	// Integer division happens before Math.round, so the result is truncated, not
	        	// rounded; it is at least 1, so a very wide image still gets a thumbnail.
	        	newBoundHeight    = Math.max(1, Math.round((originalHeight*thumbSize[0])/originalWidth));
	        }//end of if
	        
	        if(newBoundHeight > thumbSize[1]){	            
	        	// The width is at least 1, as it could truncate to 0 for very tall images.
	        	newBoundWidth   = Math.max(1, Math.round((newBoundWidth*thumbSize[1])/newBoundHeight));
	        	newBoundHeight  = thumbSize[1];
	        }//end of if                                      
	        
	        // TYPE_INT_RGB has no alpha channel, and AlphaComposite.Src copies source pixels
	        // instead of blending them with the blank buffer.
	        bufferImage = new BufferedImage(newBoundWidth, newBoundHeight, BufferedImage.TYPE_INT_RGB);
	        Graphics2D gScaledImg = bufferImage.createGraphics();
        	gScaledImg.setComposite(AlphaComposite.Src);
        	// The hints must be set before drawImage to affect how the source is scaled.
        	imageSetting(gScaledImg);
    		gScaledImg.drawImage(sourceImage, 0, 0, newBoundWidth, newBoundHeight, null);
    		gScaledImg.dispose();    		
    	}catch(Exception e){
            // Every failure, including a null source image or a bad setting, is reported as an
            // IIOException so callers only see IOExceptions.
            throw new IIOException(e.getMessage(), e);
        }//end of try                        
    	
    	return bufferImage;    	
    }//end of doThumbnail
    
    private void imageSetting(Graphics2D g){
    	
    	//For image quality tuning    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.IMAGE_INTERPOLATION).equals("BICUBIC")){
    		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.IMAGE_INTERPOLATION).equals("BILINEAR")){
    		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.IMAGE_INTERPOLATION).equals("NEAREST_NEIGHBOR")){
    		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);    		
    	}//end of if
    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.ALPHA_INTERPOLATION).equals("QUALITY")){
    		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.ALPHA_INTERPOLATION).equals("SPEED")){
    		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
    	}else{
    		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
    	}//end of if
    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.ANTIALIASING).equals("ON")){
    		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.ANTIALIASING).equals("OFF")){
    		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    	}else{
    		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
    	}//end of if
    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.COLOR_RENDER).equals("QUALITY")){
    		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.COLOR_RENDER).equals("SPEED")){
    		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    	}else{
    		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
    	}//end of if
    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.DITHERING).equals("ENABLE")){
    		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.DITHERING).equals("DISABLE")){
    		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
    	}else{
    		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);
    	}//end of if            
    	
    	//For text tuning                         
    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.FRACTIONAL).equals("ON")){
    		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.FRACTIONAL).equals("OFF")){
    		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    	}else{
    		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT);
    	}//end of if
    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.STROKE).equals("NORMALIZE")){
    		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.STROKE).equals("PURE")){
    		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    	}else{
    		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
    	}//end of if
    	
    	if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("ON")){
    		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("OFF")){
    		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    	}else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("GASP")){
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        }else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_HRGB")){
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        }else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_HBGR")){
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR);
        }else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_VRGB")){
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
        }else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_VBGR")){
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR);
    	}else{
    		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
    	}//end of if
    	    	    	    
    	// Parsed on every call. KEY_TEXT_LCD_CONTRAST accepts only integers from 100 to 250, and
    	// any other value throws, which doThumbnail wraps in an IIOException.
    	g.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, Integer.parseInt(PhotoResizeProcessor.mapconf.get(SettingConstant.LCD_TEXT_CONTRAST)));
    }//end of imageSetting
	
	public boolean makeThumbnail(String imagePath, int tns, String fileName, int[] size) throws IIOException, IOException, InterruptedException{
		
		// Returns false only for a null or empty path, since scaling errors throw instead. On
		// success the image left in bufferImage is saved.
		if(makeThumbnail(imagePath, tns, size) != null){
			return saveImageToFile(fileName);
		}//end of if		
		
		return false;		
	}//end of makeThumbnail		
  
    public boolean saveImageToFile(BufferedImage image, String fileName){
    	File file = new File(fileName);
        try {
        	// Always encodes as JPEG, whatever the FORMAT setting says. ImageIO.write returns
        	// false when no writer handles the image.
        	return ImageIO.write(image, "jpg", file);
		} catch (IOException e) {
			// An I/O failure is logged and reported as false rather than thrown.
			log.error("Save Image to File Fail:" + e.getMessage());
			e.printStackTrace();
		}//end of try
		return false;    	
    }//end of saveImageToFile
    
    public boolean saveImageToFile(String fileName){
    	// Writes whatever the last makeThumbnail left behind; before any such call the field is
    	// null.
    	return saveImageToFile(bufferImage, fileName);
    }//end of saveImageToFile    
}//end of Thumbnail
