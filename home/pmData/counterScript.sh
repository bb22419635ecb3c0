#!/bin/sh
# Sample script counter MYCOUNTERSCRIPT2: prints the service state as text, which the mapping file
# conf/pmCounters/mappings/pmStates.xml turns into a number.
echo running
