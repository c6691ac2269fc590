/*
 * Turns one image file into an encoded, resized copy held in memory. run asks Thumbnail for a
 * resized BufferedImage and encodes it in the format named by the FORMAT entry of
 * PhotoResizeProcessor.mapconf. It returns the bytes as a stream. Every failure comes out as a
 * RestAPIException whose return code depends on the exception type.
 */
package com.brireria.cloud.amos.processor.photo.task;

import com.brireria.cloud.amos.processor.photo.image.Thumbnail;
import com.brireria.cloud.amos.processor.photo.processor.PhotoResizeProcessor;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.StringUtils;
import com.zallenor.utils.ThreadUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ResizePhotoTask {
	private final static Logger log = Logger.getLogger(ThreadUtils.getCurrentStackElement().getClassName());
	private File file;
	private int sizeType;
	private String uuid;
	private int[] size;
	
	public ResizePhotoTask(File file, int sizeType, int[] size, String uuid) {
		this.file = file;
		this.sizeType = sizeType;
		this.size = size;
		this.uuid = uuid;
	}
	
	/**
	 * The caller owns the returned stream. It reads its own copy of the encoded bytes, so closing
	 * the output buffer in finally leaves it readable.
	 */
	public InputStream run() throws RestAPIException{
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			log.info(StringUtils.strcat(uuid,", before resize photo file(path=",file.getAbsolutePath(),")"));
			Thumbnail tn = new Thumbnail();
			BufferedImage image = tn.makeThumbnail(file.getAbsolutePath(),sizeType, size);
			byteArrayOutputStream = new ByteArrayOutputStream();
			ImageIO.write(image, PhotoResizeProcessor.mapconf.get(SettingConstant.FORMAT), byteArrayOutputStream);
			InputStream in = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
			log.info(StringUtils.strcat(uuid,", flush to outputstream for resized photo coming from file(path=",file.getAbsolutePath(),")"));
			byteArrayOutputStream.flush();
			return in;
		} catch (FileNotFoundException fne){
			// This catch must come before the IOException one because FileNotFoundException is a
			// subclass of IOException; swapping them would not compile.
			throw new RestAPIException(ReturnCode.AMBERS_FLNOTF, fne.getMessage(), fne);
		} catch (IOException ioe){
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, ioe.getMessage(), ioe);
		} catch (Exception e) {
			// Unchecked failures end here with the generic code, for example ImageIO.write
			// rejecting a null image.
			throw new RestAPIException(ReturnCode.APIEXP_999999, e.getMessage(), e);
		} finally {
			IOUtils.closeQuitely(byteArrayOutputStream);
		}
	}
}
