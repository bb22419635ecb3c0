/*
 * Defines an SNMP agent MIB group that holds one conceptual table, whose rows are keyed by two
 * octet-string index parts. Each row carries three text descriptions, a timestamp string, a 32-bit
 * value and a 64-bit counter. The public constructor calls createMO, which builds the index, the
 * six columns and a table model whose row factory produces EsaPmEntryRow objects. registerMOs and
 * unregisterMOs then attach that table to, or detach it from, an MOServer context. EsaPmEntryRow
 * maps column positions 0 to 5 to typed getters and setters, and SnmpAdminString is a textual
 * convention that adds a 0 to 255 constraint to the scalars and mutable columns it creates.
 */
package com.ericsson.esa.pmagent.mib;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOAccess;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableColumn;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOScalar;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableIndexValidator;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRowFactory;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.agent.mo.snmp.smi.Constraint;
import org.snmp4j.agent.mo.snmp.smi.ConstraintsImpl;
import org.snmp4j.agent.mo.snmp.smi.ValueConstraint;
import org.snmp4j.agent.mo.snmp.smi.ValueConstraintValidator;
import org.snmp4j.agent.mo.snmp.tc.TextualConvention;
import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;
import org.snmp4j.smi.AssignableFromLong;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;

public class EricssonEsaPmMib
    implements MOGroup
{

  /**
   * Default factory singleton; the SnmpAdminString convention builds its scalars and columns with
   * this field, not with the factory passed to the constructor.
   */
  private MOFactory moFactory = DefaultMOFactory.getInstance();
    private static final LogAdapter LOGGER = LogFactory.
      getLogger(EricssonEsaPmMib.class);

    public final static OID oidEricssonEsaPmMib = new OID
      (new int[] {1,3,6,1,4,1,193,172,2
    });

    public final static OID oidEsaPmV1 = new OID
      (new int[] {1,3,6,1,4,1,193,172,2,1
    });
    
    // Textual Conventions

    private static final String TC_MODULE_SNMPV2_TC = "SNMPv2-TC";
    private static final String TC_MODULE_SNMP_FRAMEWORK_MIB = "SNMP-FRAMEWORK-MIB";
    private static final String TC_SNMPADMINSTRING = "SnmpAdminString";
    private static final String TC_DATEANDTIME = "DateAndTime";
    
    // Table Entries

    public final static OID oidEsaPmEntry = new OID
      (new int[] {1,3,6,1,4,1,193,172,2,1,1,1
    });
    
    // Column Sub-Identifier Definitions

    public final static OID oidEsaPmCntDefGroup = new OID
      (new int[] {1,3,6,1,4,1,193,172,2,1,1,1,1
    });
    
    /**
     * Sub-identifiers 1 and 2 under the entry serve only as the two index parts, so the readable
     * columns start at sub-identifier 3.
     */
    public final static OID oidEsaPmCntDefName = new OID
      (new int[] {1,3,6,1,4,1,193,172,2,1,1,1,2
    });
    
    // Column TC definitions for esaPmEntry

   	public static final String tcModuleSnmpFrameworkMib = "SNMP-FRAMEWORK-MIB";
   	public static final String tcDefSnmpAdminString = "SnmpAdminString";
   	public static final String tcModuleSNMPv2Tc = "SNMPv2-TC";
   	public static final String tcDefDateAndTime = "DateAndTime";

    
    // Column Index definitions for esaPmEntry
    
    public static final int colEsaPmCntDescGroup = 3;
    public static final int colEsaPmCntDescName = 4;
    public static final int colEsaPmCntDescInfo = 5;
    public static final int colEsaPmCntTimestamp = 6;
    public static final int colEsaPmCntValue = 7;
    public static final int colEsaPmCntValue64 = 8;
    

    /**
     * Positions of the same columns in the column array and in each row's value array; position n
     * pairs with column sub-identifier n+3, e.g. idxEsaPmCntValue 4 with colEsaPmCntValue 7.
     */
    public static final int idxEsaPmCntDescGroup = 0;
    public static final int idxEsaPmCntDescName = 1;
    public static final int idxEsaPmCntDescInfo = 2;
    public static final int idxEsaPmCntTimestamp = 3;
    public static final int idxEsaPmCntValue = 4;
    public static final int idxEsaPmCntValue64 = 5;
    
    
    
    private MOTableSubIndex[] esaPmEntryIndexes;
    private MOTableIndex esaPmEntryIndex; 
    /**
     * Built once by createEsaPmEntry and stays null if only the protected constructor ran; it is
     * the only object this group registers with a server.
     */
    private MOTable<EsaPmEntryRow,MOColumn,MOTableModel<EsaPmEntryRow>> esaPmEntry;
    private MOTableModel<EsaPmEntryRow> esaPmEntryModel;

    
    

    /**
     * Builds no managed objects, so esaPmEntry stays null until createMO is called.
     */
    protected EricssonEsaPmMib() {
    }

    /**
     * Constructs a EricssonEsaPmMib instance and creates its
     * <code>ManagedObject</code> instances by calling
     * {@link #createMO(MOFactory moFactory)}.
     * @param moFactory
     *    the <code>MOFactory</code> to be used to create the
     *    managed objects for this module.
     */
    public EricssonEsaPmMib(MOFactory moFactory) {
      this();
      createMO(moFactory);
    }

    /**
     * Create the ManagedObjects defined for this MIB module.
     * @param moFactory
     *    the <code>MOFactory</code> instance to use for the creation of
     *    the managed objects for this MIB module.
     */
    protected void createMO(MOFactory moFactory) {
      // Runs before the table is built, so any convention it adds is already known to the factory
      // when columns naming a convention are created.
      addTCsToFactory(moFactory);
      // Tables
      createEsaPmEntry(moFactory);
    }
    
    protected void addTCsToFactory(MOFactory mof) {
    }
          
    /**
     * Registers SnmpAdminString with the given factory so columns naming SNMP-FRAMEWORK-MIB
     * SnmpAdminString can resolve it there; createMO does not call this.
     */
    public void addImportedTCsToFactory(MOFactory mof) {
      mof.addTextualConvention(new SnmpAdminString());

    }
      

    public MOTable<EsaPmEntryRow,MOColumn,MOTableModel<EsaPmEntryRow>> 
      getEsaPmEntry() {
      return esaPmEntry;
    }
  
    private void createEsaPmEntry(MOFactory moFactory) {
    // Two octet-string index parts, each allowed 0 to 31 bytes.
    esaPmEntryIndexes = new MOTableSubIndex[] { 
        moFactory.createSubIndex(oidEsaPmCntDefGroup, 
            SMIConstants.SYNTAX_OCTET_STRING, 0, 31)
,  
        moFactory.createSubIndex(oidEsaPmCntDefName, 
            SMIConstants.SYNTAX_OCTET_STRING, 0, 31)
    };
    // With implied set to false, each part is encoded with a length prefix, so group "ab" and name
    // "x" give the row index 2.97.98.1.120; the validator returns true for every index.
    esaPmEntryIndex = moFactory.createIndex(esaPmEntryIndexes, false, 
       new MOTableIndexValidator() {
       @Override
        public boolean isValidIndex(OID index) {
          boolean isValidIndex = true;
          
      return isValidIndex;
       }
    });
    
    // Slots follow the idx constants, and every row's value array uses the same order.
    MOColumn[] esaPmEntryColumns = new MOColumn[6];
    
    
    // All six columns get the same access value, and the three description columns name the
    // SNMP-FRAMEWORK-MIB SnmpAdminString convention.
    esaPmEntryColumns[idxEsaPmCntDescGroup] = moFactory.createColumn
          (colEsaPmCntDescGroup,
           SMIConstants.SYNTAX_OCTET_STRING,
           moFactory.createAccess(9)
           
        ,
         tcModuleSnmpFrameworkMib, tcDefSnmpAdminString
         
          );
          
    
    esaPmEntryColumns[idxEsaPmCntDescName] = moFactory.createColumn
          (colEsaPmCntDescName,
           SMIConstants.SYNTAX_OCTET_STRING,
           moFactory.createAccess(9)
           
        ,
         tcModuleSnmpFrameworkMib, tcDefSnmpAdminString
         
          );
          
    
    esaPmEntryColumns[idxEsaPmCntDescInfo] = moFactory.createColumn
          (colEsaPmCntDescInfo,
           SMIConstants.SYNTAX_OCTET_STRING,
           moFactory.createAccess(9)
           
        ,
         tcModuleSnmpFrameworkMib, tcDefSnmpAdminString
         
          );
          
    
    // The timestamp is stored as a raw octet string tied to the SNMPv2-TC DateAndTime convention;
    // no formatting happens here.
    esaPmEntryColumns[idxEsaPmCntTimestamp] = moFactory.createColumn
          (colEsaPmCntTimestamp,
           SMIConstants.SYNTAX_OCTET_STRING,
           moFactory.createAccess(9)
           
        ,
         tcModuleSNMPv2Tc, tcDefDateAndTime
         
          );
          
    
    // The two numeric columns name no textual convention.
    esaPmEntryColumns[idxEsaPmCntValue] = moFactory.createColumn
          (colEsaPmCntValue,
           SMIConstants.SYNTAX_INTEGER32,
           moFactory.createAccess(9)
           
        
          );
          
    
    esaPmEntryColumns[idxEsaPmCntValue64] = moFactory.createColumn
          (colEsaPmCntValue64,
           SMIConstants.SYNTAX_COUNTER64,
           moFactory.createAccess(9)
           
        
          );
          
    


    // Model and table share one index and one column array; the cast requires the factory to
    // return a mutable model, and the row factory must be set before rows are added so that they
    // are built as EsaPmEntryRow.
    esaPmEntryModel = moFactory.createTableModel(oidEsaPmEntry, 
        esaPmEntryIndex, esaPmEntryColumns);
    ((MOMutableTableModel<EsaPmEntryRow>)esaPmEntryModel)
      .setRowFactory(new EsaPmEntryRowFactory());
    MOTable<EsaPmEntryRow,MOColumn,MOTableModel<EsaPmEntryRow>>
        t = moFactory.createTable(
       oidEsaPmEntry, esaPmEntryIndex, esaPmEntryColumns, esaPmEntryModel);
       esaPmEntry = t;
  }
  
  public void registerMOs(MOServer server, OctetString context)
    throws DuplicateRegistrationException 
  {
    // Registers only the table; throws DuplicateRegistrationException if its OID range is already
    // taken in that context.
    server.register(this.esaPmEntry, context);
  }

  public void unregisterMOs(MOServer server, OctetString context) {
    server.unregister(this.esaPmEntry, context);
  }
  
  // TextualConventions  
  public class SnmpAdminString implements TextualConvention {
  
   /**
    * These two strings equal tcModuleSnmpFrameworkMib and tcDefSnmpAdminString, the module and
    * name the description columns pass to createColumn.
    */
   public String getModuleName() {
     return "SNMP-FRAMEWORK-MIB";
   }
  
   public String getName() {
     return "SnmpAdminString";
   }
  
   /**
    * Starts from an empty OctetString; the guard sets zero only when the created value accepts a
    * long.
    */
   public Variable createInitialValue() {
     Variable v =  new OctetString();
     if (v instanceof AssignableFromLong) {
       ((AssignableFromLong) v).setValue(0L);
     }
     return v;
   }
          
   public MOScalar createScalar(OID oid, MOAccess access, Variable value) {
     // Adds a 0 to 255 constraint that the validator checks on each new value; for an OctetString,
     // the constraint bounds its length in bytes.
     MOScalar s = moFactory.createScalar(oid, access, value);
     ValueConstraint vc = new ConstraintsImpl();
     ((ConstraintsImpl)vc).add(new Constraint(0, 255));
     s.addMOValueValidationListener(new ValueConstraintValidator(vc));
     return s;
   }
  
   public MOColumn createColumn(int columnID, int syntax, 
                                MOAccess access, 
                                Variable defaultValue, 
                                boolean mutableInService) {
     MOColumn col = moFactory.createColumn(columnID, 
                                           syntax, 
                                           access, 
                                           defaultValue, 
                                           mutableInService);

     // Only mutable columns take a validation listener, so read-only columns are returned without
     // the constraint.
     if (col instanceof MOMutableColumn) {
       MOMutableColumn mcol = (MOMutableColumn)col;
       ValueConstraint vc = new ConstraintsImpl();
       ((ConstraintsImpl)vc).add(new Constraint(0, 255));
       mcol.addMOValueValidationListener(new ValueConstraintValidator(vc));
     }
     return col;
   }
  
  }
  

  // row definitions
  
  public class EsaPmEntryRow extends DefaultMOMutableRow2PC {
    /**
     * values must follow idx order and hold at least six entries for the typed getters below to
     * find their column.
     */
    public EsaPmEntryRow(OID index, Variable[] values) {
      super(index, values);
    }

    /**
     * Each getter casts the stored value, so a row holding a value of another type at that
     * position throws ClassCastException on read.
     */
    public OctetString getEsaPmCntDescGroup() {
        return (OctetString) super.getValue(idxEsaPmCntDescGroup);
    }

    public void setEsaPmCntDescGroup(OctetString newColValue) {
        super.setValue(idxEsaPmCntDescGroup, newColValue);
    }

    public OctetString getEsaPmCntDescName() {
        return (OctetString) super.getValue(idxEsaPmCntDescName);
    }

    public void setEsaPmCntDescName(OctetString newColValue) {
        super.setValue(idxEsaPmCntDescName, newColValue);
    }

    public OctetString getEsaPmCntDescInfo() {
        return (OctetString) super.getValue(idxEsaPmCntDescInfo);
    }

    public void setEsaPmCntDescInfo(OctetString newColValue) {
        super.setValue(idxEsaPmCntDescInfo, newColValue);
    }

    public OctetString getEsaPmCntTimestamp() {
        return (OctetString) super.getValue(idxEsaPmCntTimestamp);
    }

    public void setEsaPmCntTimestamp(OctetString newColValue) {
        super.setValue(idxEsaPmCntTimestamp, newColValue);
    }

    public Integer32 getEsaPmCntValue() {
        return (Integer32) super.getValue(idxEsaPmCntValue);
    }

    public void setEsaPmCntValue(Integer32 newColValue) {
        super.setValue(idxEsaPmCntValue, newColValue);
    }

    public Counter64 getEsaPmCntValue64() {
        return (Counter64) super.getValue(idxEsaPmCntValue64);
    }

    public void setEsaPmCntValue64(Counter64 newColValue) {
        super.setValue(idxEsaPmCntValue64, newColValue);
    }


    @Override
    public Variable getValue(int column) {
     // Routes the six known positions through the typed getters and passes any other position to
     // the parent unchanged.
     switch (column) {
       
       case idxEsaPmCntDescGroup: return getEsaPmCntDescGroup();
 
       case idxEsaPmCntDescName: return getEsaPmCntDescName();
 
       case idxEsaPmCntDescInfo: return getEsaPmCntDescInfo();
 
       case idxEsaPmCntTimestamp: return getEsaPmCntTimestamp();
 
       case idxEsaPmCntValue: return getEsaPmCntValue();
 
       case idxEsaPmCntValue64: return getEsaPmCntValue64();
 
      default:
       return super.getValue(column);

      }
    }

    @Override
    public void setValue(int column, Variable value) {
      // Casts before storing, so setting, for example, an Integer32 at position 5 throws
      // ClassCastException and nothing is stored.
      switch (column) {
     
       case idxEsaPmCntDescGroup: setEsaPmCntDescGroup((OctetString)value); break;
      
       case idxEsaPmCntDescName: setEsaPmCntDescName((OctetString)value); break;
      
       case idxEsaPmCntDescInfo: setEsaPmCntDescInfo((OctetString)value); break;
      
       case idxEsaPmCntTimestamp: setEsaPmCntTimestamp((OctetString)value); break;
      
       case idxEsaPmCntValue: setEsaPmCntValue((Integer32)value); break;
      
       case idxEsaPmCntValue64: setEsaPmCntValue64((Counter64)value); break;
      
       default:
        super.setValue(column, value);
      }
    }
  }
  /**
   * Installed by createEsaPmEntry as the model's row factory; createRow wraps the given index and
   * values in a new row, and freeRow has nothing to release.
   */
  class EsaPmEntryRowFactory implements MOTableRowFactory<EsaPmEntryRow> {
    public synchronized EsaPmEntryRow createRow(OID index, Variable[] values)
    throws UnsupportedOperationException {
      EsaPmEntryRow row = new EsaPmEntryRow(index, values);
      return row;
    }

    public synchronized void freeRow(EsaPmEntryRow row) {
    }
  }
}
