/*
 * Produces a counter value by reading one OID from an SNMP agent with a v2c get. The constructor
 * copies address, port, community, OID and mapping key from the data source. Each getValue call
 * opens a fresh session, performs the get and closes the session. It then turns the returned
 * variable into a long, directly for integer types or by parsing or mapping its text, and returns
 * null on any failure. Equality, hashing and equalsDataSource compare address, port, community and
 * OID, but not the mapping key.
 */
package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.common.utils.SnmpUtils;
import com.ericsson.esa.pmagent.counter.CounterValue;
import com.ericsson.esa.pmagent.counter.CounterValueMappingHandler;
import com.ericsson.esa.pmagent.counter.DataSourceSNMP;

import java.net.InetAddress;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Collects a counter value with an SNMP v2c get of one OID. A numerical variable gives its value; any other variable
 * is read as text, which must be a number or a value which can be mapped to a numerical value by the counter value
 * mapping handler class.
 */
public class CollectionMethodSnmp implements CollectionMethod {

   private final static Logger log = LoggerFactory.getLogger(CollectionMethodSnmp.class);

   private InetAddress agentIp;
   private int agentPort;
   private String agentCommunity;
   private OID oid;
   private String counterValueMappingKey;
   private CounterValueMappingHandler counterValueMappingHandler;
   private CollectionUtil util = new CollectionUtil();

   public CollectionMethodSnmp(DataSourceSNMP dataSource,
         CounterValueMappingHandler counterValueMappingHandler) {
      this.agentIp = dataSource.getAgentIp();
      this.agentPort = dataSource.getAgentPort();
      this.agentCommunity = dataSource.getAgentCommunity();
      this.oid = dataSource.getOid();
      this.counterValueMappingKey = dataSource.getCounterValueMappingKey();
      this.counterValueMappingHandler = counterValueMappingHandler;
   }

   /**
    * Gets the OID from the agent.
    *
    * @return the value, or null if the agent gave no usable answer.
    */
   @Override
   public final Collection<CounterValue> getValue() {
      // Built once so every log line for this call names the same agent and OID.
      final String agent = "agent=" + agentIp + ":" + agentPort + ", oid=" + oid;
      Snmp snmpSession = SnmpUtils.createSnmpSession();
      VariableBinding variableBinding;
      try {
         variableBinding = SnmpUtils.snmpGetV2c(snmpSession, agentIp.getHostAddress(), agentPort, agentCommunity, oid);
      } finally {
         // Closing in finally releases the session even when the get throws, since each call opens
         // its own.
         SnmpUtils.closeSnmpSession(snmpSession);
      }
      // A null binding means no answer came back. An exception binding, such as noSuchObject,
      // noSuchInstance or endOfMibView, means the agent had no value for the OID. Both end with
      // null.
      if (variableBinding == null || variableBinding.isException()) {
         log.error("No value received from SNMP " + agent + (variableBinding == null ? "" : ", " + variableBinding));
         return null;
      }
      final Variable variable = variableBinding.getVariable();
      Number result = null;
      // Counter32, Gauge32 and TimeTicks extend UnsignedInteger32 in SNMP4J, so they take this
      // branch too; toLong keeps unsigned 32-bit values such as 4294967295 without a sign flip.
      if (variable instanceof Integer32 || variable instanceof UnsignedInteger32 || variable instanceof Counter64) {
         result = variable.toLong();
      } else {
         // Other types, such as an OctetString holding " 17 ", are read as text and trimmed, so
         // that one becomes 17.
         final String text = variable.toString().trim();
         try {
            result = Long.parseLong(text);
         } catch (NumberFormatException e) {
            log.debug(String.format("Not a valid number %s from SNMP, ESA will try to map it using mapping xml if exist", e.getMessage()));
            if (counterValueMappingKey != null) {
               // Text such as "up" is looked up under this data source's key; a null answer leads
               // to the error below.
               result = counterValueMappingHandler.getMapping(counterValueMappingKey, text);
            } else {
               log.debug("Counter value mapping file is not configured");
            }
            if (result == null) {
               log.error("Counter value=" + text + " is not a valid integer. SNMP " + agent);
               return null;
            }
         }
      }
      log.debug("Read value=" + result + " from SNMP " + agent);
      return util.createValue(result);
   }

   /**
    * Validate the DataSourceSNMP
    *
    * @param other To compare for equality
    * @return true if the agent address, port, community and OID are equal
    */
   public boolean equalsDataSource(final DataSourceSNMP other) {
      if (other == null) {
         return false;
      }
      // Matches this method against a configured data source on the same four fields that equals
      // and hashCode use, each compared null-safely.
      return agentPort == other.getAgentPort()
            && (agentIp == null ? other.getAgentIp() == null : agentIp.equals(other.getAgentIp()))
            && (agentCommunity == null ? other.getAgentCommunity() == null : agentCommunity.equals(other.getAgentCommunity()))
            && (oid == null ? other.getOid() == null : oid.equals(other.getOid()));
   }

   @Override
   public String toString() {
      return "CollectionMethodSnmp [agentIp=" + agentIp + ", agentPort=" + agentPort + ", oid=" + oid + "]";
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Combines the same four fields that equals compares, so equal instances hash alike; the
      // mapping key and handler are left out of both.
      result = prime * result + (agentCommunity == null ? 0 : agentCommunity.hashCode());
      result = prime * result + (agentIp == null ? 0 : agentIp.hashCode());
      result = prime * result + agentPort;
      result = prime * result + (oid == null ? 0 : oid.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof CollectionMethodSnmp)) {
         return false;
      }
      final CollectionMethodSnmp other = (CollectionMethodSnmp) obj;
      return agentPort == other.agentPort
            && (agentCommunity == null ? other.agentCommunity == null : agentCommunity.equals(other.agentCommunity))
            && (agentIp == null ? other.agentIp == null : agentIp.equals(other.agentIp))
            && (oid == null ? other.oid == null : oid.equals(other.oid));
   }
}
