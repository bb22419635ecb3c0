/*
 * Contract for delivering an alarm raise, an alarm clear or an event to some output.
 */
package com.ericsson.esa.fmagent.alarmservice.publisher;

import com.ericsson.esa.fmagent.alarmservice.Alarm;

public interface Publisher {

  void publishAlarmRaise(Alarm alarm);

  void publishAlarmClear(Alarm alarm);

  void publishEvent(Alarm alarm);
}
