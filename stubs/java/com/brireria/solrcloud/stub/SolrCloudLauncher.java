package com.brireria.solrcloud.stub;

import com.zallenor.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;

/**
 * Stand-in host for the SolrCloud client: starts Solr 4.7.2 in cloud mode on 127.0.0.1 with the
 * ZooKeeper it runs in its own process, and the solr commander stand-in, from a Solr home copied
 * from stubs/resources/solrcloud to a temporary folder. Used by the tests and the README example:
 * ./run com.brireria.solrcloud.stub.SolrCloudLauncher [solrPort zkPort commanderPort]
 */
public class SolrCloudLauncher {

	static final String CONFIG_NAME = "brireria";
	/** The system properties that start Solr in cloud mode with its own ZooKeeper and config set. */
	private static final String[] PROPERTIES = {"zkRun", "jetty.port", "bootstrap_confdir", "collection.configName"};
	private static final String[] HOME_FILES = {"solr.xml", "zoo.cfg", "conf/solrconfig.xml", "conf/schema.xml"};

	private int solrPort;
	private int zkPort;
	private int commanderPort;
	private File home;
	private JettySolrRunner solr;
	private SolrCommanderStandIn commander;

	public SolrCloudLauncher(int solrPort, int zkPort, int commanderPort) {
		this.solrPort = solrPort;
		this.zkPort = zkPort;
		this.commanderPort = commanderPort;
	}

	public void start() throws Exception {
		home = Files.createTempDirectory("solrcloud").toFile();
		for (String name : HOME_FILES) {
			InputStream in = SolrCloudLauncher.class.getResourceAsStream("/solrcloud/" + name);
			try {
				File file = new File(home, name);
				file.getParentFile().mkdirs();
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
		}
		Files.write(new File(home, "zoo.cfg").toPath(), StringUtils.objcat("clientPort=", zkPort, "\n")
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		String[] values = {"", String.valueOf(solrPort), new File(home, "conf").getPath(), CONFIG_NAME};
		for (int i = 0; i < PROPERTIES.length; i++) {
			System.setProperty(PROPERTIES[i], values[i]);
		}
		solr = new JettySolrRunner(home.getPath(), "/solr", solrPort);
		solr.start();
		commander = new SolrCommanderStandIn(getZkHost(), commanderPort);
	}

	public String getZkHost() {
		return StringUtils.objcat("127.0.0.1:", zkPort);
	}

	public SolrCommanderStandIn getCommander() {
		return commander;
	}

	public void stop() throws Exception {
		if (null != commander) {
			commander.stop();
		}
		if (null != solr) {
			solr.stop();
		}
		if (null != home) {
			FileUtils.deleteQuietly(home);
		}
		for (String property : PROPERTIES) {
			System.clearProperty(property);
		}
	}

	public static void main(String[] args) throws Exception {
		final SolrCloudLauncher launcher = new SolrCloudLauncher(args.length > 0 ? Integer.parseInt(args[0]) : 8983,
				args.length > 1 ? Integer.parseInt(args[1]) : 9983, args.length > 2 ? Integer.parseInt(args[2]) : 8990);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					launcher.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		launcher.start();
		System.out.println(StringUtils.objcat("Solr at http://127.0.0.1:", launcher.solrPort, "/solr, ZooKeeper at ",
				launcher.getZkHost(), ", solr commander at ", launcher.commander.getHost(), "; Ctrl-C stops them"));
	}
}
