#!/usr/bin/env bash
# Stand-in for the city-data API (citydata.example): Python's http.server serving stubs/citydata on
# 127.0.0.1 port 80, unless something answers there already. Tests reach it through stubs/hosts.
up() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
up && exit 0
cd "$(dirname "$0")/citydata" || exit 1
nohup python3 -m http.server 80 --bind 127.0.0.1 >/dev/null 2>&1 &
for i in $(seq 50); do up && exit 0; sleep 0.2; done
echo "city-data stand-in did not start" >&2; exit 1
