#!/bin/sh
# Browser stand-in for the tests: appends the URL it is given to ${TMPDIR:-/tmp}/record-url.log.
echo "$1" >> "${TMPDIR:-/tmp}/record-url.log"
