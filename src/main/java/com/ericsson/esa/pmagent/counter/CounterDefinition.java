/*
 * Holds one counter's definition: its owning group and collection, activation flags, type, texts,
 * numeric reset and limit values, unit, source file path, abstract and in-memory flags, and the
 * data source its value is read from. Effective activation and the group id, description and info
 * are read through the group, so a definition needs a non-null group before those calls. Equality
 * compares every field, but the collection only by id and the data source by the fields of its
 * concrete type. Hashing uses a smaller set of fields. Ordering sorts by group id and then by
 * counter id, both ignoring case.
 */
package com.ericsson.esa.pmagent.counter;

import java.io.Serializable;

public class CounterDefinition implements Serializable, Comparable<CounterDefinition> {

    /**
     * Changing this value makes definitions serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Group element for a counter definition.
     * 
     */
    private CounterGroup group;

    /**
     * Collection the counter belongs to.
     * 
     */
    private CounterCollection counterCollection;

    /**
     * Whether the counter is active.
     * 
     */
    private boolean active;

    /**
     * Whether the counter is active for SNMP.
     * 
     */
    private boolean activeSnmp;

    /**
     * Type of the counter.
     * 
     */
    private CounterType counterType;

    /**
     * Identifier for a counter.
     * 
     */
    private String counterId;

    /**
     * Description for a counter definition.
     * 
     */
    private String counterDescr = "";

    /**
     * Additional information for a counter definition.
     * 
     */
    private String counterInfo = "";

    /**
     * Reset value of the counter.
     * 
     */
    private Number resetValue;

    /**
     * Lower limit.
     * 
     */
    private Number minValue;

    /**
     * Upper limit.
     * 
     */
    private Number maxValue;

    /**
     * Unit of the monitored information.
     * 
     */
    private String unit = "";

    /**
     * the file's absolute path includes the file name
     */
    private String fileAbsolutePath;

    /**
     * Whether the definition is abstract.
     */
    private boolean isAbstract = false;

    /**
     * Whether the definition is kept in memory.
     */
    private boolean isInMemory = false;

    /**
     * Data source of a counter definition.
     * 
     */
    private DataSource dataSource;

    /**
     * Leaves description, info and unit as empty strings. Reset value, limits, collection, data
     * source and file path stay null, and the abstract and in-memory flags start false.
     */
    public CounterDefinition(CounterGroup group, String counterId, boolean active, boolean activeSnmp, CounterType counterType) {
        this.group = group;
        this.counterId = counterId;
        this.active = active;
        this.activeSnmp = activeSnmp;
        this.counterType = counterType;
    }

    /**
     * Passing null for description or info replaces the empty-string defaults with null, which
     * toString prints as "null" and equals matches only against another null.
     */
    public CounterDefinition(CounterGroup group, String counterId, boolean active, boolean activeSnmp, CounterType counterType, String counterDescr,
            String counterInfo) {
        this.group = group;
        this.counterId = counterId;
        this.active = active;
        this.activeSnmp = activeSnmp;
        this.counterType = counterType;
        this.counterDescr = counterDescr;
        this.counterInfo = counterInfo;
    }

    public final CounterGroup getGroup() {
        return group;
    }

    public final void setGroup(CounterGroup group) {
        this.group = group;
    }

    /**
     * Get Group ID. Read value from its associated group.
     * 
     * @return the value of group ID.
     */
    public final String getGroupId() {
        // Throws NullPointerException when no group is set; the description and info getters below
        // behave the same way.
        return group.getGroupId();
    }

    /**
     * Get Group description. Read value from its associated group.
     * 
     * @return the value of group description.
     */
    public final String getGroupDescr() {
        return group.getGroupDescr();
    }

    /**
     * Get Group info. Read value from its associated group.
     * 
     * @return the value of group info.
     */
    public final String getGroupInfo() {
        return group.getGroupInfo();
    }

    public final boolean isActive() {
        // Effective activation is true only when both the group and this definition are active, so
        // an inactive group makes this return false whatever the own flag holds. For example, with
        // the group inactive and active set to true, the result is false.
        if (group.isActive()) {
            if (active) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Unlike isActive, this returns the raw flag without consulting the group.
     */
    public final boolean isActiveSnmp() {
        return activeSnmp;
    }

    public final void setActiveSnmp(boolean activeSnmp) {
        this.activeSnmp = activeSnmp;
    }

    public final CounterType getCounterType() {
        return counterType;
    }

    public final void setCounterType(CounterType counterType) {
        this.counterType = counterType;
    }

    public final String getCounterId() {
        return counterId;
    }

    public final void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    public final String getCounterDescr() {
        return counterDescr;
    }

    public final void setCounterDescr(String counterDescr) {
        this.counterDescr = counterDescr;
    }

    public final String getCounterInfo() {
        return counterInfo;
    }

    public final void setCounterInfo(String counterInfo) {
        this.counterInfo = counterInfo;
    }

    public final Number getResetValue() {
        return resetValue;
    }

    public final void setResetValue(Number resetValue) {
        this.resetValue = resetValue;
    }

    public final DataSource getDataSource() {
        return dataSource;
    }

    public final void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public final void setMinValue(Number minValue) {
        this.minValue = minValue;
    }

    public final Number getMinValue() {
        return minValue;
    }

    public final void setMaxValue(Number maxValue) {
        this.maxValue = maxValue;
    }

    public final Number getMaxValue() {
        return maxValue;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setCollection(CounterCollection counterCollection) {
        this.counterCollection = counterCollection;
    }

    public CounterCollection getCounterCollection() {
        return counterCollection;
    }

    /**
     * Returns the current collection and changes nothing, giving the same result as
     * getCounterCollection.
     */
    public final CounterCollection setCollection() {
        return counterCollection;
    }

    /**
     * @return file's absolute path
     */
    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    /**
     * @param fileAbsolutePath the file's absolute path
     */
    public void setFileAbsolutePath(String fileAbsolutePath) {
        this.fileAbsolutePath = fileAbsolutePath;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }
    
    @Override
    public final String toString() {
        // Nested group, collection and data source are appended through String.valueOf, so their
        // own toString decides what appears, and a null one prints as "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("CounterDefinition [group=");
        builder.append(group);
        builder.append(", counterId=");
        builder.append(counterId);
        builder.append(", counterCollection=");
        builder.append(counterCollection);
        builder.append(", active=");
        builder.append(active);
        builder.append(", activeSnmp=");
        builder.append(activeSnmp);
        builder.append(", counterType=");
        builder.append(counterType);
        builder.append(", counterDescr=");
        builder.append(counterDescr);
        builder.append(", counterInfo=");
        builder.append(counterInfo);
        builder.append(", resetValue=");
        builder.append(resetValue);
        builder.append(", minValue=");
        builder.append(minValue);
        builder.append(", maxValue=");
        builder.append(maxValue);
        builder.append(", unit=");
        builder.append(unit);
        builder.append(", fileAbsoultePath=");
        builder.append(fileAbsolutePath);
        builder.append(", isAbstract=");
        builder.append(isAbstract);
        builder.append(", isInMemory=");
        builder.append(isInMemory);
        builder.append(", dataSource=");
        builder.append(dataSource);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 scheme. Booleans contribute 1231 or 1237, as
        // Boolean.hashCode does, and null fields contribute 0. With both flags false, the first
        // two steps give 31*1+1237 = 1268, then 31*1268+1237 = 40545. isAbstract and isInMemory
        // are not included, so definitions that differ only there hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + (activeSnmp ? 1231 : 1237);
        result = prime * result + ((counterCollection == null) ? 0 : counterCollection.hashCode());
        result = prime * result + ((counterDescr == null) ? 0 : counterDescr.hashCode());
        result = prime * result + ((counterId == null) ? 0 : counterId.hashCode());
        result = prime * result + ((counterInfo == null) ? 0 : counterInfo.hashCode());
        result = prime * result + ((counterType == null) ? 0 : counterType.hashCode());
        result = prime * result + ((dataSource == null) ? 0 : dataSource.hashCode());
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result + ((maxValue == null) ? 0 : maxValue.hashCode());
        result = prime * result + ((minValue == null) ? 0 : minValue.hashCode());
        result = prime * result + ((resetValue == null) ? 0 : resetValue.hashCode());
        result = prime * result + ((unit == null) ? 0 : unit.hashCode());
        result = prime * result + ((fileAbsolutePath == null) ? 0 : fileAbsolutePath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof also accepts subclasses, so a subclass instance can compare equal to a plain
        // CounterDefinition.
        if (!(obj instanceof CounterDefinition)) {
            return false;
        }
        CounterDefinition other = (CounterDefinition) obj;
        if (active != other.active) {
            return false;
        }
        if (activeSnmp != other.activeSnmp) {
            return false;
        }
        if (isInMemory != other.isInMemory) {
            return false;
        }
        // Collections are matched by collection id alone. If this collection is null, the other
        // must be null. If this collection's id is null, the other passes when it has no
        // collection or one with a null id. Otherwise the other needs a collection with an equal
        // id. Example: this holds a collection whose id is null and the other holds none, so this
        // step passes.
        if (counterCollection == null) {
            if (other.counterCollection != null) {
                return false;
            }
        } else if (counterCollection.getCollectionId() == null) {
            if (other.counterCollection != null && other.counterCollection.getCollectionId() != null) {
                return false;
            }
        } else {
            if (other.counterCollection == null
                    || !counterCollection.getCollectionId().equals(other.counterCollection.getCollectionId())) {
                return false;
            }
        }
        if (counterDescr == null) {
            if (other.counterDescr != null) {
                return false;
            }
        } else if (!counterDescr.equals(other.counterDescr)) {
            return false;
        }
        if (counterId == null) {
            if (other.counterId != null) {
                return false;
            }
        } else if (!counterId.equals(other.counterId)) {
            return false;
        }
        if (counterInfo == null) {
            if (other.counterInfo != null) {
                return false;
            }
        } else if (!counterInfo.equals(other.counterInfo)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is exact and also handles null on
        // either side.
        if (counterType != other.counterType) {
            return false;
        }
        // Data sources are compared by interval and then by the fields of their concrete type, not
        // through DataSource.equals. A type not listed below is matched on class and interval alone.
        if (dataSource == null) {
            if (other.dataSource != null) {
                return false;
            }
        } else {
            if (other.dataSource == null) {
                return false;
            }
            // Requiring the same runtime class lets the casts of other.dataSource below succeed.
            // For example, a CSV source never equals a script source, even when their intervals
            // match.
            if (dataSource.getInterval() != other.dataSource.getInterval()
                    || dataSource.getClass() != other.dataSource.getClass()) {
                return false;
            }
            // Script sources also need equal locations. A null location on this side throws
            // NullPointerException, as do the other plain equals calls on data source fields
            // below.
            if (dataSource instanceof DataSourceScript) {
                DataSourceScript dataSourceScript = (DataSourceScript) dataSource;
                DataSourceScript otherDataSourceScript = (DataSourceScript) other.dataSource;

                // ScriptLocation
                if (!dataSourceScript.getLocation().equals(otherDataSourceScript.getLocation())) {
                    return false;
                }

            } else if (dataSource instanceof DataSourceCSV) {
                // CSV sources must agree on column index, field separator and location, all three.
                DataSourceCSV dataSourceCSV = (DataSourceCSV) dataSource;
                DataSourceCSV otherDataSourceCSV = (DataSourceCSV) other.dataSource;

                if (dataSourceCSV.getColumnIndex() != otherDataSourceCSV.getColumnIndex()) {
                    return false;
                }

                if (!dataSourceCSV.getFieldSeparator().equals(otherDataSourceCSV.getFieldSeparator())) {
                    return false;
                }

                if (!dataSourceCSV.getLocation().equals(otherDataSourceCSV.getLocation())) {
                    return false;
                }
            } else if (dataSource instanceof DataSourceSNMP) {
                // SNMP sources must agree on agent port, community, OID and agent IP.
                DataSourceSNMP dataSourceSNMP = (DataSourceSNMP) dataSource;
                DataSourceSNMP otherDataSourceSNMP = (DataSourceSNMP) other.dataSource;

                if (dataSourceSNMP.getAgentPort() != otherDataSourceSNMP.getAgentPort()) {
                    return false;
                }

                // snmp community
                if (!dataSourceSNMP.getAgentCommunity().equals(otherDataSourceSNMP.getAgentCommunity())) {
                    return false;
                }

                // oid
                if (!dataSourceSNMP.getOid().equals(otherDataSourceSNMP.getOid())) {
                    return false;
                }

                // agentIp
                if (!dataSourceSNMP.getAgentIp().equals(otherDataSourceSNMP.getAgentIp())) {
                    return false;
                }

            } else if (dataSource instanceof DataSourceXML) {
                // XML sources must agree on both file and XPath.
                DataSourceXML dataSourceXML = (DataSourceXML) dataSource;
                DataSourceXML otherdataSourceXML = (DataSourceXML) other.dataSource;

                if (!dataSourceXML.getFile().equals(otherdataSourceXML.getFile())) {
                    return false;
                }

                if (!dataSourceXML.getXpath().equals(otherdataSourceXML.getXpath())) {
                    return false;
                }
            } else if (dataSource instanceof DataSourceJMX) {
                // Attribute, object name and URL use plain equals, so they must be non-null on
                // this side. User name and password go through Objects.equals, where two nulls
                // match and a single null does not.
                DataSourceJMX dataSourceJMX = (DataSourceJMX) dataSource;
                DataSourceJMX otherdataSourceJMX = (DataSourceJMX) other.dataSource;

                // attribute
                if (!dataSourceJMX.getAttribute().equals(otherdataSourceJMX.getAttribute())) {
                    return false;
                }

                // object name
                if (!dataSourceJMX.getObjectName().equals(otherdataSourceJMX.getObjectName())) {
                    return false;
                }

                // url
                if (!dataSourceJMX.getUrl().equals(otherdataSourceJMX.getUrl())) {
                    return false;
                }

                // user name
                if (!java.util.Objects.equals(dataSourceJMX.getUserName(), otherdataSourceJMX.getUserName())) {
                    return false;
                }

                // password
                if (!java.util.Objects.equals(dataSourceJMX.getPassword(), otherdataSourceJMX.getPassword())) {
                    return false;
                }
            }
        }
        // Groups use CounterGroup's own equals, unlike collections, which are matched by id only.
        if (group == null) {
            if (other.group != null) {
                return false;
            }
        } else if (!group.equals(other.group)) {
            return false;
        }
        if (maxValue == null) {
            if (other.maxValue != null) {
                return false;
            }
        } else if (!maxValue.equals(other.maxValue)) {
            return false;
        }
        if (minValue == null) {
            if (other.minValue != null) {
                return false;
            }
        } else if (!minValue.equals(other.minValue)) {
            return false;
        }
        if (resetValue == null) {
            if (other.resetValue != null) {
                return false;
            }
        } else if (!resetValue.equals(other.resetValue)) {
            return false;
        }
        if (unit == null) {
            if (other.unit != null) {
                return false;
            }
        } else if (!unit.equals(other.unit)) {
            return false;
        }
        if (fileAbsolutePath == null) {
            if (other.fileAbsolutePath != null) {
                return false;
            }
        } else if (!fileAbsolutePath.equals(other.fileAbsolutePath)) {
            return false;
        }
        if (isAbstract != other.isAbstract) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(CounterDefinition obj) {

        // Sorts by group id ignoring case, then by counter id ignoring case. Example: groups "Net"
        // and "net" tie, and counter "rx" then sorts before "tx" because compareToIgnoreCase
        // returns a negative number. Ids "Rx" and "rx" fail the exact check, but the
        // case-insensitive fallback returns 0, so they tie too. Group ids come through getGroupId,
        // so both definitions need a group, and both counter ids must be non-null.
        if (this.getGroupId().compareToIgnoreCase(obj.getGroupId()) == 0) {
            if (this.getCounterId().compareTo(obj.getCounterId()) == 0) {
                return 0;
            } else {
                return this.getCounterId().compareToIgnoreCase(obj.getCounterId());
            }
        } else {
            return this.getGroupId().compareToIgnoreCase(obj.getGroupId());
        }
    }
    
    /**
     * Takes part in equals and toString but not in hashCode.
     */
    public boolean isInMemory() {
        return isInMemory;
    }

    public void setInMemory(boolean isInMemory) {
        this.isInMemory = isInMemory;
    }
}
