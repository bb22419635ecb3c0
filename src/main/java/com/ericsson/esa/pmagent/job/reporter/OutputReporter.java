/*
 * Pairs the name of a reporter class, kept as a string, with a flag saying whether the job uses
 * it; both fields are set once in the constructor. equals and hashCode use both fields. The same
 * class listed once as active and once as inactive therefore gives two distinct entries.
 */
package com.ericsson.esa.pmagent.job.reporter;

import java.io.Serializable;

/**
 * An output reporter of a job definition: the name of a {@link Reporter} class and whether the
 * job uses it.
 */
public class OutputReporter implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only a class name; nothing here loads the class or checks that it exists.
     */
    private String outputReporterClass;
    private boolean active;

    public OutputReporter(String outputReporterClass, boolean active) {
        this.outputReporterClass = outputReporterClass;
        this.active = active;
    }

    public String getOutputReporterClass() {
        return outputReporterClass;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "OutputReporter [outputReporterClass=" + outputReporterClass + ", active=" + active + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (active ? 1231 : 1237);
        result = prime * result + ((outputReporterClass == null) ? 0 : outputReporterClass.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof OutputReporter))
            return false;
        OutputReporter other = (OutputReporter) obj;
        // The flag is compared before the name, and a null name equals only another null name.
        if (active != other.active)
            return false;
        if (outputReporterClass == null)
            return other.outputReporterClass == null;
        return outputReporterClass.equals(other.outputReporterClass);
    }
}
