/*
 * Serializes a FullTextResult by opening its file, decrypting it when EncryptFileHelper marks it
 * encrypted, and streaming parsed text to out through AmosFileContent with the stored uuid and
 * kind. Security and I/O failures are logged and rethrown as RestAPIException. The input stream is
 * closed in finally; out is not closed here.
 */
package com.brireria.fulltext.processor;

import com.brireria.cloud.amos.io.EncryptFileHelper;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessResultSerializer;
import com.brireria.fulltext.amos.AmosFileContent;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.ThreadUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class FullTextSerializer implements ProcessResultSerializer {
	/**
	 * The logger name comes from ThreadUtils.getCurrentStackElement() at class initialization
	 * rather than from a class literal.
	 */
	private static final Logger log = Logger.getLogger(ThreadUtils.getCurrentStackElement().getClassName());
	@Override
	public void serialize(ProcessResult result, OutputStream out) throws RestAPIException {
		log.debug("Start Full Text Serializer");
		// Any other ProcessResult type causes a ClassCastException; FullTextProcessor.processFile,
		// paired with this serializer, always returns FullTextResult.
		FullTextResult text = (FullTextResult)result;
		InputStream in=null;
		try {
			in = EncryptFileHelper.getInstance().isEncryptedFile(text.getFile())
					? EncryptFileHelper.getInstance().getInputStream(text.getFile())
					: new FileInputStream(text.getFile());
			log.debug(String.format("Convert to type of kind %s",text.getKind()));
			AmosFileContent amos = new AmosFileContent(text.getUuid());
			// A RestAPIException from readFileContent is not caught here and propagates unchanged
			// after finally closes in.
			amos.readFileContent(in, text.getKind(), out);
		} catch (NoSuchAlgorithmException e) {
			log.error(ReturnCode.APIEXP_999999, e);
			throw new RestAPIException(ReturnCode.APIEXP_999999, e.getMessage());
		} catch (IOException e) {
			log.error(ReturnCode.APIEXP_IO_ERR, e);
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e.getMessage());
		} catch (GeneralSecurityException e) {
			log.error(ReturnCode.APIEXP_999999, e);
			throw new RestAPIException(ReturnCode.APIEXP_999999, e.getMessage());
		} finally {
			IOUtils.closeQuitely(in);
		}
		log.debug("End Full Text Serializer");
	}

}
