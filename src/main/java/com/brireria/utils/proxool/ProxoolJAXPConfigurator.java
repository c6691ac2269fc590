package com.brireria.utils.proxool;

import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;

/**
 * Registers the connection pools of a Proxool XML file: {@code configure(String xmlPath, boolean validate)}
 * is Proxool's own {@link JAXPConfigurator#configure(String, boolean)}.
 */
public class ProxoolJAXPConfigurator extends JAXPConfigurator {
}
