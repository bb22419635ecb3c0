package com.ericsson.esa.pmagent.threshold;

/**
 * Level threshold with a rise and a fall value.
 * 
 * A counter value at or above the rise value breaches the threshold, a value
 * at or below the fall value clears it. When invert is set the roles of rise
 * and fall are swapped.
 * 
 */
public final class ThresholdTypeLevel extends ThresholdType {
    
    private static final long serialVersionUID = 2L;
    
	/**
	 * Sets the rising endpoint, a threshold breach, that will cause an alarm
	 * when it is breached.
	 */
	private Number rise;

    /**
	 * Sets the falling endpoint that will cause a clear of an ongoing alarm.
	 */
	private Number fall;
	
    /**
     * Nothing checks that rise is above fall. ThresholdHandler reads both through longValue, so a
     * null value throws when it is reached and a fraction is truncated, such as a rise of 99.7
     * acting as 99.
     */
    public ThresholdTypeLevel(Number rise, Number fall, boolean invert) {
        this.rise = rise;
        this.fall = fall;
        this.setInvert(invert);
    }

    public Number getRise() {
        return rise;
    }

    public void setRise(Number rise) {
        this.rise = rise;
    }

    public Number getFall() {
        return fall;
    }

    public void setFall(Number fall) {
        this.fall = fall;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ThresholdTypeLevel [rise=");
        builder.append(rise);
        builder.append(", fall=");
        builder.append(fall);
        builder.append(", invert=");
        builder.append(isInvert());
        builder.append("]");
        return builder.toString();
    }

}
