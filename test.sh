#!/usr/bin/env bash
# Builds the app and runs all its tests: installs aapt and the framework resources when missing,
# starts the local backend, then runs mvn test.
set -euo pipefail
cd "$(dirname "$0")"
missing=""
for pkg in aapt android-framework-res; do
  dpkg -s "$pkg" >/dev/null 2>&1 || missing="$missing $pkg"
done
if [ -n "$missing" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
stubs/parse-server/start.sh
mvn -B test "$@"
