/*
 * Reads metadata from a file on disk and returns it in a process result, which a shared serializer
 * later writes out as UTF-8 XML. processFile does the reading, tags its log lines with a request
 * id from the query parameters, and turns read failures into REST error codes. checkStatus runs
 * the same reader over a bundled image resource as a health probe. The serializer expects the kind
 * of result processFile builds, so the two go together.
 */
package com.brireria.getmetadata.processor;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessResultSerializer;
import com.brireria.cloud.amos.processor.SimpleObjectProcessResult;
import com.brireria.cloud.amos.processor.VersionInfo;
import com.brireria.utils.metadata.ACMetadata;
import com.brireria.utils.metadata.ACMetadataReader;
import com.brireria.utils.metadata.MetadataReadingException;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.xml.StaxUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;
import org.apache.tika.mime.MediaType;

public class GetMetadataProcessor extends AbstractProcessor {

	private static final VersionInfo VERSION_INFO = new VersionInfo("getmetadata", "1.0.0");
	private static Logger log = Logger.getLogger(GetMetadataProcessor.class);
	public static final String KEY_UUID = "process.log.uuid";
	
	@Override
	public VersionInfo getVersionInfo() {
		return VERSION_INFO;
	}

	/**
	 * The health check passes only when the bundled image yields non-null metadata; any exception
	 * becomes a failed status that carries its message.
	 */
	@Override
	public MonitorStatus checkStatus() {
		InputStream in = null;
		try {
			MediaType type = ACMetadataReader.detect(getClass().getResourceAsStream("/brireria.jpg"));
			in = getClass().getResourceAsStream("/brireria.jpg");
			ACMetadata metadata = ACMetadataReader.readMetadata(in, type);
			if (null != metadata) {
				return new MonitorStatus(true, "OK", null);
			}
			return new MonitorStatus(false, "read brireria.jpg file Metadata can't be null...", null);
		} catch (Exception e) {
			return new MonitorStatus(false, "read brireria.jpg file Metadata get Exception =>" + e.getMessage(), null);
		} finally {
			IOUtils.closeQuitely(in);
		}
	}

	public ProcessResult processFile(File file, QueryParams params) throws RestAPIException {
		try {
			// The id only labels the start and end log lines so that one request can be traced.
			String uuid = params.getValue(KEY_UUID);
			log.info(uuid + ", read metadata start...");
			ACMetadata metadata = ACMetadataReader.readMetadata(file.getAbsolutePath());
			log.info(uuid + ", read metadata end...");
			return new SimpleObjectProcessResult(metadata);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e);
		} catch (MetadataReadingException e) {
			log.error(e.getMessage(), e);
			throw new RestAPIException(ReturnCode.AMBERS_METAER, e);
		}
	}

	private static final ProcessResultSerializer serializer = new ProcessResultSerializer() {
		public void serialize(ProcessResult result, OutputStream out) throws RestAPIException {
			// Both casts assume the result came from processFile; any other result type throws
			// ClassCastException.
			SimpleObjectProcessResult sopr = (SimpleObjectProcessResult) result;
			ACMetadata metadata = (ACMetadata) sopr.getResultObject();
			try {
				XMLEventWriter xmlew = StaxUtils.createXMLEventWriter(out, "UTF-8");

				metadata.writeToXMLEventWriter(xmlew);

				// The writer is flushed and closed before the stream itself is flushed; closing a
				// StAX writer does not close the stream beneath it.
				xmlew.flush();
				xmlew.close();
				out.flush();
			} catch (XMLStreamException e) {
				throw new RestAPIException(ReturnCode.AMBERS_ERRSER, e);
			} catch (IOException e) {
				throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e);
			}
		}
	};

	public ProcessResultSerializer getResultSerializer() {
		return serializer;
	}

}
