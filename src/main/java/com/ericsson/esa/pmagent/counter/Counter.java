package com.ericsson.esa.pmagent.counter;

import com.ericsson.esa.common.utils.DateUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * Class functionality:<br>
 * A {@link Counter} is created from a {@link CounterDefinition}, which contains all the
 * necessary information where the Counter value is located, and how to get it. Each Counter that
 * is created, has also a timestamp and a counter value.
 *
 */
public class Counter implements Serializable, Comparable<Counter> {

  private static final long serialVersionUID = 2L;

  private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  private CounterDefinition counterDefinition;

  private Calendar timestamp = null;
  /**
   * A new counter reads 0 until setValue is called.
   */
  private Number value = 0L;

  /**
     * Creates a counter for the given definition, timestamped with the current time.
     * 
     * @param counterDefinition the definition of this counter.
     */
  public Counter(final CounterDefinition counterDefinition) {
    this.counterDefinition = counterDefinition;

    // setValue does not change this, so it stays the creation time unless setTimestamp is called.
    this.timestamp = Calendar.getInstance();
  }

  /**
   * @return the counterDefinition, e.g. can be used to get MaxValue
   */
  public final CounterDefinition getCounterDefinition() {
    return this.counterDefinition;
  }

  /**
   * @param counterDefinition the counterDefinition to set
   */
  public final void setCounterDefinition(final CounterDefinition counterDefinition) {
    this.counterDefinition = counterDefinition;
  }

  /**
   * @return the GroupId of the {@link CounterGroup}
   */
  public final String getGroupId() {
    // Needs a non-null definition. The same holds for getCounterId, toString and compareTo.
    return this.counterDefinition.getGroupId();
  }
  /**
   * @return the CounterId of the {@link CounterDefinition}
   */
  public final String getCounterId() {
    return this.counterDefinition.getCounterId();
  }

  /**
   * @return the timestamp of when the value was set
   */
  public final Calendar getTimestamp() {
    return this.timestamp;
  }
  /**
   * @param timestamp the timestamp to set
   */
  public final void setTimestamp(final Calendar timestamp) {
    this.timestamp = timestamp;
  }
  /**
   * @return the value
   */
  public final Number getValue() {
    return this.value;
  }
  /**
   * @param value the value to set
   */
  public final void setValue(final Number value) {
    this.value = value;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("Counter [groupId=");
    builder.append(getGroupId());
    builder.append(", counterId=");
    builder.append(getCounterId());
    builder.append(", timestamp=");
    // The shared format prints to the second; milliseconds are dropped.
    builder.append(DateUtils.formatDate(Counter.dateFormat, this.timestamp.getTime()));
    builder.append(", value=");
    builder.append(this.value);
    builder.append(", counterDefinition=");
    builder.append(this.counterDefinition);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public int hashCode() {
    // Only the definition is hashed, matching equals; timestamp and value play no part.
    final int prime = 31;
    int result = 1;
    result =
        prime * result + ((this.counterDefinition == null) ? 0 : this.counterDefinition.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    // Two counters are equal when their definitions are equal, whatever their timestamp or value.
    // Two counters with null definitions are equal.
    final Counter other = (Counter) obj;
    if (this.counterDefinition == null) {
      if (other.counterDefinition != null) {
        return false;
      }
    } else if (!this.counterDefinition.equals(other.counterDefinition)) {
      return false;
    }
    return true;
  }

  /** 
   * Compares the GroupId and counterId
   * @see <code>java.lang.Comparable#compareTo(java.lang.Object)</code> for return value.
   */
  @Override
  public int compareTo(final Counter counter) {
    // Orders by group id, then counter id, both ignoring case; for example group "a" sorts before
    // "B".
    if (this.getGroupId().compareToIgnoreCase(counter.getGroupId()) == 0) {
      if (this.getCounterId() == counter.getCounterId()) {
        return 0;
      }
      return this.getCounterId().compareToIgnoreCase(counter.getCounterId());
    }

    return this.getGroupId().compareToIgnoreCase(counter.getGroupId());
  }

}
