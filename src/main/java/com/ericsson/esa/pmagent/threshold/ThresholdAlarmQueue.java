package com.ericsson.esa.pmagent.threshold;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread safe queue for storing threshold alarms (or events).
 */
public class ThresholdAlarmQueue {
  private static Logger log = LoggerFactory.getLogger(ThresholdAlarmQueue.class);

  /**
   * Unbounded LinkedBlockingQueue, so add never blocks and never fails for lack of capacity.
   */
  private BlockingQueue<ThresholdAlarm> queue;

  private static ThresholdAlarmQueue instance = null;

  private ThresholdAlarmQueue() {
    queue = new LinkedBlockingQueue<ThresholdAlarm>();
  }

  /**
   * This method lets us access the public Singleton instance of the
   * ThresholdAlarmQueue class.
   * 
   * @return The Singleton instance of ThresholdAlarmQueue.
   */
  public synchronized static ThresholdAlarmQueue getInstance() {
    // Lazy creation. It is guarded by the synchronized method so that only one queue is ever made.
    if (instance == null) {
      instance = new ThresholdAlarmQueue();
    }
    return instance;
  }

  /**
   * This method adds a threshold alarm to the queue.
   * 
   * @param thresholdAlarm
   *                The threshold alarm.
   */
  public void add(ThresholdAlarm thresholdAlarm) {
    // BlockingQueue rejects null with NullPointerException.
    queue.add(thresholdAlarm);
    if (log.isDebugEnabled()) {
      // The size is read after the add, so it may already include changes made by other threads.
      log.debug("Added " + thresholdAlarm + " to queue. " + queue.size() + " threshold alarms in queue.");      
    }
  }

  /**
   * This method removes a threshold alarm from the queue. If no elements are
   * present on the queue then this method will wait until a threshold alarm
   * becomes available to return.
   * 
   * @return Returns the threshold alarm.
   * @throws InterruptedException
   *                 If interrupted while waiting for an element to be
   *                 consumed from the queue.
   */
  public ThresholdAlarm take() throws InterruptedException {
    ThresholdAlarm thresholdAlarm = null;    
    // Blocks until an alarm is available. Interruption propagates to the caller and removes
    // nothing.
    thresholdAlarm = queue.take();    
    if (log.isDebugEnabled()) {
      log.debug("Removed " + thresholdAlarm + " from queue. " + queue.size() + " threshold alarms in queue.");      
    }
    return thresholdAlarm;
  }

  /**
   * This method returns the number of threshold alarms currently present on
   * the queue.
   * 
   * @return The number of threshold alarms on the queue.
   */
  public int size() {
    return queue.size();
  }
}
