#!/usr/bin/env bash
# Starts the local Parse backend (stand-in for the app's hosted one): PostgreSQL 15 with PostGIS and
# parse-server on http://127.0.0.1:1337/parse. Installs what is missing first; does nothing when it runs.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
health=http://127.0.0.1:1337/parse/health
curl -sf "$health" >/dev/null && exit 0

missing=""
for pkg in postgresql-15 postgresql-15-postgis-3; do
  dpkg -s "$pkg" >/dev/null 2>&1 || missing="$missing $pkg"
done
if [ -n "$missing" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
[ -d "$here/node_modules" ] || (cd "$here" && npm ci --no-audit --no-fund)

# PostgreSQL runs as postgres, with its data, socket and log in a folder of its own home.
pgdir=/var/lib/postgresql/petfinder
pg=/usr/lib/postgresql/15/bin
as_postgres() { su postgres -s /bin/sh -c "$*"; }
as_postgres "mkdir -p $pgdir"
[ -f "$pgdir/data/PG_VERSION" ] || as_postgres "$pg/initdb -D $pgdir/data -U postgres -A trust" >/dev/null
if ! as_postgres "$pg/pg_ctl -D $pgdir/data status" >/dev/null; then
  as_postgres "$pg/pg_ctl -D $pgdir/data -l $pgdir/postgres.log -w -o \"-p 5433 -h 127.0.0.1 -k $pgdir\" start" >/dev/null
fi
psql="psql -h 127.0.0.1 -p 5433 -U postgres -v ON_ERROR_STOP=1 -q"
$psql -tc "SELECT 1 FROM pg_database WHERE datname = 'petfinder'" | grep -q 1 || $psql -c "CREATE DATABASE petfinder"
$psql -d petfinder -c "SET client_min_messages = warning" -c "CREATE EXTENSION IF NOT EXISTS postgis"

data="$here/data"
mkdir -p "$data"
cd "$here"
nohup node index.js >"$data/parse-server.log" 2>&1 &
echo $! >"$data/parse-server.pid"
for _ in $(seq 1 60); do
  curl -sf "$health" >/dev/null && exit 0
  sleep 1
done
echo "parse-server did not answer; see $data/parse-server.log" >&2
exit 1
