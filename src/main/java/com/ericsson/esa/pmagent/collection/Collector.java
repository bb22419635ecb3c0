package com.ericsson.esa.pmagent.collection;

import com.ericsson.esa.pmagent.counter.CounterAbstractFoundException;
import com.ericsson.esa.pmagent.counter.CounterHandler;
import com.ericsson.esa.pmagent.counter.CounterNotFoundException;
import com.ericsson.esa.pmagent.counter.CounterValue;

import java.rmi.RemoteException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Collector.
 */
public class Collector implements Runnable, Comparable<Collector> {

    /**  The logger instance for logging messages. */
    private static Logger log = LoggerFactory.getLogger(Collector.class);

    /**  The interval. */
    private int interval = 0;

    /**  The groupid. */
    private String groupId = "";

    /**  The counterid. */
    private String counterId = "";

    /**  The collectionid. */
    private String collectionId = "";

    /**  The collection method. */
    private CollectionMethod collectionMethod = null;

    /**  The counter handler. */
    private CounterHandler counterHandler;

    /**
     * Instantiates a new collector.
     */
    public Collector() {
    }

    /**
     * Instantiates a new collector.
     *
     * @param interval The interval
     * @param groupId Groupid of counter
     * @param counterId Counterid of counter
     * @param collectionId Counter collection id
     * @param collectionMethod collectionMethod
     * @param counterHandler counterHandler
     */
    public Collector(int interval, String groupId, String counterId, String collectionId, CollectionMethod collectionMethod,
            CounterHandler counterHandler) {
        // groupId, counterId, collectionId and collectionMethod must be non-null: they are
        // dereferenced before being stored. Empty ids are left out of the log text.
        StringBuilder logText = new StringBuilder();
        if (groupId.compareTo("") != 0) {
            logText.append(" groupId=");
            logText.append(groupId);
        }
        if (counterId.compareTo("") != 0) {
            logText.append(", counterId=");
            logText.append(counterId);
        }
        if (collectionId.compareTo("") != 0) {
            logText.append(", collectionId=");
            logText.append(collectionId);
        }
        log.debug("Collector, " + logText.toString() + ", CollectionMethod=" + collectionMethod.getClass().getSimpleName());

        this.interval = interval;
        this.groupId = groupId;
        this.counterId = counterId;
        this.collectionId = collectionId;
        this.collectionMethod = collectionMethod;
        // counterHandler has no setter, so a collector built with the no-argument constructor has
        // no handler and cannot run.
        this.counterHandler = counterHandler;
    }

    /**
     * Run method used internally for a collector scheduled task.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        // A null result means nothing was collected this round, and the run ends without touching
        // the handler.
        ArrayList<CounterValue> counterValueStorage = (ArrayList<CounterValue>) collectionMethod.getValue();

        if (counterValueStorage != null) {
            // A multi method delivers the whole list to setCounters, and this collector's groupId
            // and counterId are not used. Otherwise only the first value is stored, under this
            // collector's ids.
            if (collectionMethod instanceof CollectionMethodMulti) {
                log.debug("run, Try to set multiple counter values");
                try {
                    counterHandler.setCounters(counterValueStorage);
                } catch (RemoteException e) {
                    log.error("Could not setCounters.", e);
                }
            } else {
                // An empty list makes get(0) throw IndexOutOfBoundsException. That exception is
                // not caught here.
                Number counterValue = counterValueStorage.get(0).getValue();
                // counter is now in counterValue.
                log.debug("run, Try to set counter value, groupId=" + groupId + ", counterId=" + counterId + ", counterValue="
                        + counterValue);

                try {
                    counterHandler.setCounter(groupId, counterId, counterValue);
                } catch (RemoteException e) {
                    // The three failure kinds are logged identically and without the exception, so
                    // the run returns normally after a failed update.
                    log.error("Failed setting Counter: groupId=" + groupId + " counterId=" + counterId + " Value="
                            + counterValue);
                } catch (CounterNotFoundException e) {
                    log.error("Failed setting Counter: groupId=" + groupId + " counterId=" + counterId + " Value="
                            + counterValue);
                } catch (CounterAbstractFoundException e) {
                    log.error("Failed setting Counter: groupId=" + groupId + " counterId=" + counterId + " Value="
                            + counterValue);
                }

            }
        }
    }

    /**
     * Gets the interval value.
     *
     * @return the interval
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Gets the group id.
     *
     * @return the group id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Gets the counter id.
     *
     * @return the counter id
     */
    public String getCounterId() {
        return counterId;
    }

    /**
     * Gets the collection method.
     *
     * @return the collection method
     */
    public CollectionMethod getCollectionMethod() {
        return collectionMethod;
    }

    /**
     * Sets the interval value for a collector.
     *
     * @param interval The interval
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Sets the group id value for a collector.
     *
     * @param groupId the new group id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Sets the counter id value for a collector.
     *
     * @param counterId the new counter id
     */
    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    /**
     * Gets the collection id.
     *
     * @return the collection id
     */
    public String getCollectionId() {
        return collectionId;
    }

    /**
     * Sets the collection id value for a collector.
     *
     * @param collectionId the new collection id
     */
    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Sets the collection method value for a collector.
     *
     * @param collectionMethod the new collection method
     */
    public void setCollectionMethod(CollectionMethod collectionMethod) {
        this.collectionMethod = collectionMethod;
    }

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Collector [groupId=");
        builder.append(groupId);
        builder.append(", counterId=");
        builder.append(counterId);
        builder.append(", collectionId=");
        builder.append(collectionId);
        builder.append(", interval=");
        builder.append(interval);
        builder.append(", collectionMethod=");
        builder.append(collectionMethod);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Hash code.
     *
     * @return the int
     */
    @Override
    public int hashCode() {
        // Uses the same five fields as equals, keeping the two consistent. counterHandler takes
        // part in neither.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((collectionId == null) ? 0 : collectionId.hashCode());
        result = prime * result + ((collectionMethod == null) ? 0 : collectionMethod.hashCode());
        result = prime * result + ((counterId == null) ? 0 : counterId.hashCode());
        result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
        result = prime * result + interval;
        return result;
    }

    /**
     * Equals.
     *
     * @param obj Object compared to
     * @return true, if successful
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof lets a subclass instance compare equal to a Collector with the same fields.
        if (!(obj instanceof Collector)) {
            return false;
        }
        Collector other = (Collector) obj;
        if (collectionId == null) {
            if (other.collectionId != null) {
                return false;
            }
        } else if (!collectionId.equals(other.collectionId)) {
            return false;
        }
        if (collectionMethod == null) {
            if (other.collectionMethod != null) {
                return false;
            }
        } else if (!collectionMethod.equals(other.collectionMethod)) {
            return false;
        }
        if (counterId == null) {
            if (other.counterId != null) {
                return false;
            }
        } else if (!counterId.equals(other.counterId)) {
            return false;
        }
        if (groupId == null) {
            if (other.groupId != null) {
                return false;
            }
        } else if (!groupId.equals(other.groupId)) {
            return false;
        }
        if (interval != other.interval) {
            return false;
        }
        return true;
    }

    /**
     * Method to sort collectors in Collection
     * Ordering: groupid, counterid, collectionid  .
     *
     * @param other the other collector
     * @return int
     */
    @Override
    public int compareTo(Collector other) {

        // The net order is groupId, then collectionId, then counterId. For example (g1, c2, k1)
        // sorts before (g1, c1, k2) because k1 is less than k2. Interval and collectionMethod are
        // ignored, so collectors differing only in those compare as 0 although equals is false. A
        // sorted set would keep just one of them. Null ids throw NullPointerException.
        if (this.getGroupId().compareTo(other.groupId) == 0) {
            // sort collectionid when groupid and counterid are the same
            if (this.getCounterId().compareTo(other.getCounterId()) == 0) {
                if (this.getCollectionId().compareTo(other.getCollectionId()) == 0) {
                    return 0;
                } else {
                    return this.getCollectionId().compareTo(other.getCollectionId());
                }
            } else {
                // counterid differs: sort counterid when collectionid is the same,
                // otherwise sort collectionid
                if (this.getCollectionId().compareTo(other.getCollectionId()) == 0) {
                    if (this.getCounterId().compareTo(other.getCounterId()) == 0) {
                        return 0;
                    } else {
                        return this.getCounterId().compareTo(other.getCounterId());
                    }
                } else {
                    return this.getCollectionId().compareTo(other.getCollectionId());
                }
            }
        } else {
            return this.getGroupId().compareTo(other.groupId);
        }

    }

}
