#!/bin/sh
# Builds the JNI stand-in libraries into OUTDIR (first argument) for tests on a desktop JVM.
# Needs gcc, pkg-config and the Debian packages libopus-dev, libbcg729-dev and libyuv-dev.
set -e
out=${1:?usage: build.sh OUTDIR}
src=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
lib() { name=$1; shift
    gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$out/lib$name.so" "$src/$name.c" "$@"
}
lib opus_codec $(pkg-config --cflags --libs opus) -lpthread
lib g729_codec $(pkg-config --cflags --libs libbcg729)
lib yuv -lyuv
lib revecoder
