/*
 * Loads an image file, scales it down to fit a target box while keeping its aspect ratio, and can
 * save the result as JPEG. makeThumbnail reads the file through ToolkitBMP or the AWT toolkit and
 * copies its pixels into an opaque packed-RGB image, falling back to ImageIO.read. doThumbnail
 * then computes the fitted size and redraws the image using rendering hints from
 * PhotoResizeProcessor.mapconf. The result is kept in bufferImage, so saveImageToFile(String)
 * writes whatever the last resize on the same instance produced, and concurrent calls on one
 * instance overwrite each other's result.
 */
package com.brireria.photo.image;

import com.brireria.cloud.amos.processor.photo.task.SettingConstant;
import com.brireria.photo.processor.PhotoResizeProcessor;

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

/**
 * Scales images (jpg, bmp and others readable by the toolkit) down to thumbnails,
 * keeping the aspect ratio.
 */

public class Thumbnail {
	private  static Logger log = Logger.getLogger(Thumbnail.class);

	// thumbnail sizes {width, height}, selected by index
	private static int imageSize[][]={
		{1024,768},
		{100,100},
		{50,50},
		{640,480},
		{150,150}
	};
	/**
	 * Stays null until doThumbnail gets as far as allocating its output image; after that it holds
	 * the latest one.
	 */
	private BufferedImage bufferImage = null;

	/**
	 * The table has five presets, so valid tns values run from 0 to 4.
	 */
	public static int getThumbSizeTypeCount()
	{
		return imageSize.length;
	}

	/**
	 * An out-of-range tns, negative or 5 and above, is caught and logged and comes back as null.
	 * doThumbnail then treats null as a 1x1 target.
	 */
	private int[] getImageSize(int tns)
	{
		try
		{
			return imageSize[tns];
		}
		catch(Exception e)
		{
			log.error("Get image size error:" + e.getMessage());
			return null;
		}
	}

	/**
	 * Any exception from ToolkitBMP is swallowed, and a null image from it is treated the same
	 * way, so the AWT toolkit is the fallback. The toolkit image loads lazily and is only decoded
	 * when PixelGrabber waits on it.
	 */
	private java.awt.Image getImage(String imagePath) throws IOException
	{
		java.awt.Image img = null;

		try
		{
			//For BMP image
			ToolkitBMP bmp = new ToolkitBMP(imagePath);
			img = bmp.getImage();
		}
		catch(Exception e)
		{
		}

		if (img == null)
			img = Toolkit.getDefaultToolkit().createImage(imagePath);

		return img;
	}

	/**generate thumbnail
	 *
	 *@param imagePath original image path and file name
	 *@param tns   image size select value
	 *@param size  explicit thumbnail size, used instead of tns when not null
	 *@return success : BufferedImage object,  empty path : null
	 */
	public BufferedImage makeThumbnail(String imagePath, int tns, int[] size) throws IIOException, IOException, InterruptedException
	{
		log.info("imagePath = " + imagePath);

		// A null or empty path returns null without reading anything; the four-argument overload
		// turns that into false.
		if (imagePath == null || imagePath.length() == 0)
			return null;

		BufferedImage sourceImage = null;

		try {
			//Color Model mask 
			int[] RGB_MASKS = {0xFF0000, 0xFF00, 0xFF};

			// The colour model has no alpha mask, so every grabbed pixel counts as opaque. Its bit
			// count comes from the BIT setting; a non-numeric value throws NumberFormatException
			// straight to the caller, because only IOException is caught below.
			ColorModel RGB_OPAQUE = new DirectColorModel(
					Integer.parseInt(PhotoResizeProcessor.mapconf.get(SettingConstant.BIT))
					, RGB_MASKS[0], RGB_MASKS[1], RGB_MASKS[2]);

			java.awt.Image img = getImage(imagePath);

			try
			{
				//Read by raster
				PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
				// A width and height of -1 grab the whole image. forceRGB true delivers int pixels
				// in default RGB layout, which matches the masks, so the array can back the raster
				// directly.
				pg.grabPixels();
				int width = pg.getWidth(), height = pg.getHeight();
				DataBuffer buffer = new DataBufferInt((int[])pg.getPixels()
						, width*height);
				// The scanline stride equals the width because the grabbed array has no padding
				// between rows.
				WritableRaster raster = Raster.createPackedRaster(
						buffer, width, height, width, RGB_MASKS, null);

				//set to image
				sourceImage = new BufferedImage(RGB_OPAQUE, raster, false, null);
			}
			catch(InterruptedException e)
			{
				// Rethrown so that an interrupt is not mistaken for a decode failure by the catch
				// below.
				throw e;
			}
			catch(Exception e)
			{
				// Any other failure while grabbing or wrapping the pixels falls back to ImageIO.
				// If ImageIO finds no reader it returns null, and doThumbnail then fails on the
				// null and reports IIOException.
				sourceImage = javax.imageio.ImageIO.read(new java.io.File(imagePath));
			}

			return  doThumbnail(sourceImage,tns,size);

		} catch (IOException e) {
			log.error("Read image error:" + e.getMessage(), e);
			// Logged and rethrown, so callers see the original IOException.
			throw e;
		}
	}

	private BufferedImage doThumbnail( BufferedImage sourceImage, int tns, int[] size) throws IIOException
	{
		try
		{
			//width + height
			int[] thumbSize = null;

			// An explicit size takes priority over the preset index. The array is used as-is, so
			// the zero-width adjustment below writes into the caller's array.
			if (size != null) {
				thumbSize = size;
			}
			else
				thumbSize = getImageSize(tns);

			// An unknown preset index gives a 1x1 target instead of failing.
			if (thumbSize == null)
			{
				thumbSize = new int[2];
				thumbSize[0] = 1; thumbSize[1] = 1;
			}

			// A zero width is raised to 1, but a zero height is not. A size like {100, 0} ends
			// with width 1 and height 0, which BufferedImage rejects, so the call fails with
			// IIOException.
			if (thumbSize[0] == 0)
				thumbSize[0] = 1;

			int originalWidth = sourceImage.getWidth();
			int originalHeight = sourceImage.getHeight();

			//Default, without scaling
			int newBoundWidth =  originalWidth;
			// Starting from the original size means an image already inside the box is redrawn at
			// its own size and never enlarged.
			int newBoundHeight = originalHeight;

			//Fit to the target width
			if (originalWidth > thumbSize[0]) {
				newBoundWidth = thumbSize[0];
				// Integer division truncates before Math.round sees it, so the result rounds down:
				// a 1500x1000 image fit to width 1024 gives 1000*1024/1500 = 682; at least 1, so a
				// very wide image still gets a thumbnail.
				newBoundHeight = Math.max(1, Math.round( (originalHeight*thumbSize[0]) / originalWidth ));
			}

			//Fit to the target height
			if (newBoundHeight > thumbSize[1]) {
				// Second pass also truncates; after the width fit 1024x682 against height 768
				// nothing changes, but 1024x900 against 768 gives width 1024*768/900 = 873; at least 1.
				newBoundWidth = Math.max(1, Math.round( (newBoundWidth*thumbSize[1]) / newBoundHeight ));
				newBoundHeight = thumbSize[1];
			}

			// TYPE_INT_RGB has no alpha channel, so any source alpha is dropped.
			bufferImage = new BufferedImage(newBoundWidth, newBoundHeight,BufferedImage.TYPE_INT_RGB);

			// Make a 2D context to draw with.
			Graphics2D gScaledImg = bufferImage.createGraphics();

			// Src replaces destination pixels with the scaled source instead of blending it with
			// the blank background.
			gScaledImg.setComposite(AlphaComposite.Src);

			imageSetting(gScaledImg);

			// The destination width and height make drawImage do the scaling in one step; the null
			// observer is enough because sourceImage is already fully in memory.
			gScaledImg.drawImage(sourceImage, 0, 0, newBoundWidth, newBoundHeight, null);
			gScaledImg.dispose();

		} catch(Exception e) {
			// Every failure here is reported as IIOException carrying the original cause,
			// including a null source image or a bad setting.
			throw new IIOException(e.getMessage(), e);
		}

		return bufferImage;
	}

	/**
	 * Maps each mapconf value to its RenderingHints constant by exact, case-sensitive match.
	 * Unmatched values fall back to the key's DEFAULT, except interpolation, which is left unset.
	 * The LCD contrast value is parsed as an int and set directly; that key accepts only 100 to
	 * 250, and anything else throws, which doThumbnail reports as IIOException.
	 */
	private void imageSetting(Graphics2D g) {

		// Image Interpolation
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.IMAGE_INTERPOLATION).equals("BICUBIC")) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.IMAGE_INTERPOLATION).equals("BILINEAR")) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.IMAGE_INTERPOLATION).equals("NEAREST_NEIGHBOR")) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		}

		// Alpha Interpolation
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.ALPHA_INTERPOLATION).equals("QUALITY")) {
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.ALPHA_INTERPOLATION).equals("SPEED")) {
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		}
		else {
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
		}

		// Antialiasing
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.ANTIALIASING).equals("ON")) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.ANTIALIASING).equals("OFF")) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		else {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}

		// Color Render
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.COLOR_RENDER).equals("QUALITY")) {
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.COLOR_RENDER).equals("SPEED")) {
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_SPEED);
		}
		else {
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
		}

		// Dithering
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.DITHERING).equals("ENABLE")) {
			g.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_ENABLE);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.DITHERING).equals("DISABLE")) {
			g.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_DISABLE);
		}
		else {
			g.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_DEFAULT);
		}

		// Fractional Metrics
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.FRACTIONAL).equals("ON")) {
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.FRACTIONAL).equals("OFF")) {
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
		else {
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT);
		}

		// Stroke Control
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.STROKE).equals("NORMALIZE")) {
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_NORMALIZE);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.STROKE).equals("PURE")) {
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
		}
		else {
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_DEFAULT);
		}

		// Text Antialiasing
		if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("ON")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("OFF")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("GASP")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_HRGB")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_HBGR")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_VRGB")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB);
		}
		else if(PhotoResizeProcessor.mapconf.get(SettingConstant.TEXT_ANTIALIASING).equals("LCD_VBGR")) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR);
		}
		else {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		}

		//LCD text contrast
		g.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
				Integer.parseInt(PhotoResizeProcessor.mapconf.get(SettingConstant.LCD_TEXT_CONTRAST)));
	}

	/**
	 * generate thumbnail
	 * @param imagePath original image path and file name
	 * @param tns   image size select value
	 * @param fileName the file name of save thumbnail image
	 * @param size  explicit thumbnail size, used instead of tns when not null
	 * @return    true or false
	 */
	public boolean makeThumbnail(String imagePath, int tns, String fileName, int[] size) throws IIOException, IOException, InterruptedException
	{
		// Saves only when a thumbnail was produced. A null or empty path yields false, while read
		// and scale failures throw instead of returning false.
		if( makeThumbnail(imagePath,tns, size) != null)
		{
			// Writes the bufferImage set by the call just above.
			return saveImageToFile(fileName);
		}
		return false;
	}

	/**
	 * save Image object
	 * @param image
	 * @param fileName
	 * @return true/false
	 */
	public boolean saveImageToFile(BufferedImage image,String fileName)
	{
		java.io.File file = new java.io.File(fileName);
		try
		{
			// Always writes JPEG, whatever the FORMAT setting says. ImageIO.write returns false
			// when no suitable writer exists, and that false is passed back as is.
			return ImageIO.write(image,"jpg",file);
		}
		catch (IOException e)
		{
			log.error("Save Image to File Fail:"+e.getMessage());
			e.printStackTrace();
			// Write errors are logged and reported as false, never thrown.
			return false;
		}
	}

	/**
	 * save Image object
	 * @param fileName
	 * @return true/false
	 */
	public boolean saveImageToFile(String fileName)
	{
		// Before any resize, bufferImage is null, and ImageIO.write rejects that with an
		// IllegalArgumentException that is not caught here.
		return saveImageToFile(bufferImage, fileName);
	}



}
