package com.brireria.fulltext.start;

import com.brireria.cloud.amos.processor.AbstractProcessor;
import com.brireria.cloud.amos.processor.MonitorStatus;
import com.brireria.cloud.amos.processor.ProcessResult;
import com.brireria.cloud.amos.processor.ProcessingHandler;
import com.zallenor.cloud.amos.AmosProcessorConfig;
import com.zallenor.http.QueryParams;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.utils.ConfigUtils;
import com.zallenor.utils.StringUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.configuration.Configuration;

public class StartUp {
    
    /**
     * Does the processing server's part for one file: StartUp &lt;processor class&gt; &lt;file&gt;
     * [name=value ...] writes the serialized result to standard output; StartUp &lt;processor
     * class&gt; alone prints the version and checkStatus(). The settings are read from the file
     * named by the system property amos.processors.config, etc/processors.xml by default; their
     * io_tmpdir is the server's folder for temporary files.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: StartUp <processor class> [<file> [name=value ...]]");
            System.exit(2);
        }
        AbstractProcessor processor = (AbstractProcessor) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        try {
            Configuration conf = ConfigUtils.loadXML(System.getProperty("amos.processors.config", "etc/processors.xml"));
            AmosProcessorConfig.TMP_FOLDERFILE = new File(conf.getString("io_tmpdir", AmosProcessorConfig.TMP_FOLDERFILE.getPath()));
            processor.init(conf);
            if (args.length == 1) {
                MonitorStatus status = processor.checkStatus();
                System.out.println(processor.getVersionInfo());
                System.out.println(status);
                System.exit(status.isOk() ? 0 : 1);
            }
            process(processor, new File(args[1]), System.out, Arrays.copyOfRange(args, 2, args.length));
            System.out.flush();
        } catch (RestAPIException e) {
            System.err.println(StringUtils.objcat("error ", e.getErrorCode(), ": ", e.getMessage()));
            System.exit(1);
        }
    }

    /**
     * The server's part of one request: the query of the name=value pairs plus a log uuid,
     * processFile, then what the processor's serializer writes to out.
     */
    public static void process(AbstractProcessor processor, File file, OutputStream out, String... nameValues) throws RestAPIException {
        QueryParams params = new QueryParams();
        for (String nameValue : nameValues) {
            int eq = nameValue.indexOf('=');
            params.setValue(nameValue.substring(0, eq), nameValue.substring(eq + 1));
        }
        params.setValue(ProcessingHandler.LOG_UUID, UUID.randomUUID().toString());
        ProcessResult result = processor.processFile(file, params);
        processor.getResultSerializer().serialize(result, out);
    }

}
