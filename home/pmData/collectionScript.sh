#!/bin/sh
# Sample multi-counter script of collection MYCOLLECTION: a first line "timestamp;groupId;collectionId",
# then one "counterId;value" line per counter.
date +%Y%m%d%H%M%S\;MYGROUP\;MYCOLLECTION
echo "MYCOLLCOUNTER1;$(date +%S)"
echo "MYCOLLCOUNTER2;42"
