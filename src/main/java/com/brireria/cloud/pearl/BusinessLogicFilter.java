/*
 * Decides from a domain event's payload whether it may be sent; true lets it through.
 */
package com.brireria.cloud.pearl;

import com.brireria.event.OmniEventAware;

public interface BusinessLogicFilter {

	public boolean handle(OmniEventAware domainEvt) throws Exception;
}
