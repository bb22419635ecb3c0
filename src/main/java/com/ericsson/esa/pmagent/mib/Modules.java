/*
 * Wraps the single EricssonEsaPmMib as one MOGroup, forwarding registration and unregistration to
 * it and exposing it through a getter.
 */
package com.ericsson.esa.pmagent.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.OctetString;

public class Modules implements MOGroup {

  private EricssonEsaPmMib ericssonEsaPmMib;
  private static final LogAdapter LOGGER = LogFactory.getLogger(Modules.class);
  private MOFactory factory;
  
  /**
   * Uses the MIB's protected constructor, which builds no table, so there is nothing to register
   * until createMO runs on it.
   */
  public Modules() {
      ericssonEsaPmMib = new EricssonEsaPmMib();
  }

  /**
   * Builds the table with the given factory, so registerMOs has the table ready to hand to the
   * server.
   */
  public Modules(MOFactory moFactory) {
    ericssonEsaPmMib = new EricssonEsaPmMib(moFactory);
  }
  
  public void registerMOs(MOServer server, OctetString context)
    throws DuplicateRegistrationException 
  {
    ericssonEsaPmMib.registerMOs(server, context);
  }

  public void unregisterMOs(MOServer server, OctetString context) {
    ericssonEsaPmMib.unregisterMOs(server, context);

  }
  
  public EricssonEsaPmMib getEricssonEsaPmMib() {
    return ericssonEsaPmMib;
  }

}
