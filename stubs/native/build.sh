#!/usr/bin/env bash
# Builds each JNI stand-in stubs/native/<name>.c into <out>/lib<name>.so (the build calls this).
# A line "LIBS: …" in a .c file gives its extra link flags. A folder stubs/native/<name>/ is
# one library too: all its .c files are linked into <out>/lib<name>.so.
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
for d in "$here"/*/; do
  ls "$d"*.c >/dev/null 2>&1 || continue
  name=$(basename "$d")
  libs=$(sed -n 's/.*LIBS: *//p' "$d"*.c | sort -u | tr '\n' ' ')
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$name.so" "$d"*.c $libs
done
