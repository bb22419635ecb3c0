package com.ericsson.esa.pmagent.threshold;

/**
 * Span threshold with an outer high/low span and an inner highRet/lowRet
 * span.
 * 
 * A counter value at or above high, or at or below low, breaches the
 * threshold. A value back within highRet and lowRet clears it. When invert is
 * set, a value within the inner span breaches the threshold and a value
 * outside the outer span clears it.
 * 
 */
public final class ThresholdTypeSpan extends ThresholdType {

    private static final long serialVersionUID = 2L;

    // The high and low threshold ret values are used when the program goes from
	// raising the alarm to lowering it.
	private Number high;

	private Number highRet;

	private Number lowRet;

	private Number low;
	
	/**
	 * Arguments go from the outermost to the innermost bound: high, highRet, lowRet, low. Swapping
	 * two of them still compiles. The clear gap described above needs high > highRet >= lowRet >
	 * low, and nothing here enforces it. Each bound is compared through longValue, so fractions
	 * are truncated and a null bound throws when it is reached.
	 */
	public ThresholdTypeSpan(Number high, Number highRet, Number lowRet, Number low, boolean invert) {
        this.high = high;
        this.highRet = highRet;
        this.lowRet = lowRet;
        this.low = low;
        this.setInvert(invert);
    }

    public Number getHigh() {
        return high;
    }

    public void setHigh(Number high) {
        this.high = high;
    }

    public Number getHighRet() {
        return highRet;
    }

    public void setHighRet(Number highRet) {
        this.highRet = highRet;
    }

    public Number getLowRet() {
        return lowRet;
    }

    public void setLowRet(Number lowRet) {
        this.lowRet = lowRet;
    }

    public Number getLow() {
        return low;
    }

    public void setLow(Number low) {
        this.low = low;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ThresholdTypeSpan [high=");
        builder.append(high);
        builder.append(", highRet=");
        builder.append(highRet);
        builder.append(", lowRet=");
        builder.append(lowRet);
        builder.append(", low=");
        builder.append(low);
        builder.append(", invert=");
        builder.append(isInvert());
        builder.append("]");
        return builder.toString();
    }
}
