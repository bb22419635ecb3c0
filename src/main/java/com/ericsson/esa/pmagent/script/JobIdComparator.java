/*
 * Orders a mixed list of JobInfo and JobDefinition objects by job id, so both kinds can be sorted
 * together.
 */
package com.ericsson.esa.pmagent.script;

import com.ericsson.esa.pmagent.job.JobDefinition;
import com.ericsson.esa.pmagent.job.JobInfo;

import java.util.Comparator;

public class JobIdComparator implements Comparator<Object> {

    /**
     * Uses case-sensitive String.compareTo on the ids, so "JOB10" sorts before "JOB2".
     */
    @Override
    public int compare(Object o1, Object o2) {

        String o1Id = getJobId(o1);
        String o2Id = getJobId(o2);

        return o1Id.compareTo(o2Id);
    }

    private String getJobId(Object o) {
        if (o instanceof JobInfo) {
            return ((JobInfo) o).getJobId();
        }
        else if (o instanceof JobDefinition) {
            return ((JobDefinition) o).getJobId();
        }
        else {
            // Any other element type stops the sort with this exception.
            throw new IllegalArgumentException("Can only get JobId from JobInfo or JobDefinition");
        }
    }

}
