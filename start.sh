#!/usr/bin/env bash
# The start: the backend stand-in, then the app under Robolectric from its launcher activity.
# ./start.sh [rental|carpool|logistics|commonweal]   (the guide tile to tap)
cd "$(dirname "$0")" && mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtile="${1:-}" \
    -DtrimStackTrace=false | grep -v "^\[INFO\]"
