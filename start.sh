#!/usr/bin/env bash
# The start: the backend stand-in, then the app under Robolectric from its launcher activity.
# ./start.sh [rental|carpool|logistics|commonweal] [latitude,longitude,province,city,district]
#   (the guide tile to tap; the device's GPS fix and its place)
cd "$(dirname "$0")" && mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtile="${1:-}" -Dfix="${2:-}" \
    -DtrimStackTrace=false | grep -v "^\[INFO\]"
