#!/bin/bash
# Compiles every stubs/native/*.c into lib<name>.so in the given output directory, for the host
# JVM to load from java.library.path.
# usage: stubs/native/build.sh OUTPUT_DIR
set -euo pipefail

if [ $# -ne 1 ]; then
    echo "usage: $0 OUTPUT_DIR" >&2
    exit 2
fi

src_dir="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
out_dir="$1"
mkdir -p "$out_dir"

# JNI headers: the running JDK's first, else any JDK under /usr/lib/jvm.
jni_include=""
java_home="${JAVA_HOME:-}"
if [ -z "$java_home" ] && command -v javac >/dev/null 2>&1; then
    java_home="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
for dir in "$java_home/include" /usr/lib/jvm/*/include; do
    if [ -f "$dir/jni.h" ]; then
        jni_include="$dir"
        break
    fi
done
if [ -z "$jni_include" ]; then
    echo "no jni.h found (set JAVA_HOME)" >&2
    exit 1
fi

CC="${CC:-gcc}"
shopt -s nullglob
for src in "$src_dir"/*.c; do
    name="$(basename "$src" .c)"
    "$CC" -shared -fPIC -O2 -Wall \
        -I"$jni_include" -I"$jni_include/linux" \
        -o "$out_dir/lib$name.so" "$src" -lpthread -lm
    echo "built $out_dir/lib$name.so"
done
