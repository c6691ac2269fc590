/*
 * Resizes an image file and returns the result as an in-memory stream. run passes the path, size
 * type and dimensions given at construction to Thumbnail, then encodes the image in the format
 * named by the FORMAT entry of PhotoResizeProcessor.mapconf. It returns a ByteArrayInputStream
 * over the encoded bytes. Any failure is wrapped in a RestAPIException whose return code depends
 * on the exception type.
 */
package com.brireria.photo.task;

import com.brireria.photo.image.Thumbnail;
import com.brireria.photo.processor.PhotoResizeProcessor;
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
	private static final Logger log = Logger.getLogger(ThreadUtils
			.getCurrentStackElement().getClassName());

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

	public InputStream run() throws RestAPIException {
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			log.info(StringUtils.strcat(uuid, ", before resize photo file(path=",
					file.getAbsolutePath(), ")"));
			Thumbnail tn = new Thumbnail();
			BufferedImage image = tn.makeThumbnail(file.getAbsolutePath(),
					sizeType, size);
			byteArrayOutputStream = new ByteArrayOutputStream();
			ImageIO.write(image,
					PhotoResizeProcessor.mapconf.get(SettingConstant.FORMAT),
					byteArrayOutputStream);
			// toByteArray hands the new stream its own copy of the bytes, so closing the output
			// stream in finally leaves the returned stream readable.
			InputStream in = new ByteArrayInputStream(
					byteArrayOutputStream.toByteArray());
			log.info(StringUtils.strcat(uuid,
					", flush to outputstream for resized photo coming from file(path=",
					file.getAbsolutePath(), ")"));
			byteArrayOutputStream.flush();

			return in;
		} catch (FileNotFoundException fne) {
			throw new RestAPIException(ReturnCode.AMBERS_FLNOTF,
					fne.getMessage(), fne);
		} catch (IOException ioe) {
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR,
					ioe.getMessage(), ioe);
		} catch (Exception e) {
			// Any other exception, including runtime failures from the thumbnail or encoding step,
			// falls back to the generic return code.
			throw new RestAPIException(ReturnCode.APIEXP_999999,
					e.getMessage(), e);
		} finally {
			IOUtils.closeQuitely(byteArrayOutputStream);
		}

	}
}
