#!/usr/bin/env bash
# Builds the native-library stand-ins (stubs/native/<lib>.c) for the host's arch into target/native/lib<lib>.so,
# which the tests find through -Djava.library.path=target/native.
# usage: build/native.sh
set -euo pipefail
cd "$(dirname "$0")/.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
for c in stubs/native/*.c; do
  lib=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "target/native/lib$lib.so" "$c" -lpthread
done
