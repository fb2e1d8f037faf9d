#!/usr/bin/env bash
# Builds each JNI stand-in stubs/native/<name>.c into <out>/lib<name>.so (the build calls this).
# A line "LIBS: …" in a .c file gives its extra link flags.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-target/native}
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
for c in "$here"/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  libs=$(sed -n 's/.*LIBS: *//p' "$c" | head -n 1)
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$name.so" "$c" $libs
done
