#!/usr/bin/env bash
# Builds the Go half for the host: gobind's glue over src/main/go, the library
# target/native/libgojni.so, and the generated Java classes that src/main/java lacks
# (into target/generated-sources/gobind). Maven calls it before compiling.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
out=$root/target
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
rm -rf "$out/gobind" "$out/generated-sources/gobind"
mkdir -p "$out/native" "$out/stubs"
(cd "$root/src/main/go" && go tool gobind -lang=go,java -outdir="$out/gobind" lite)

# The glue is written for Android: build it as a module of its own beside lite, for the host,
# against the JDK's JNI headers and the log stand-in in stubs/.
cd "$out/gobind/src/gobind"
for f in *_android.go *_android.c; do mv "$f" "${f/_android/_jni}"; done
printf 'module gobind\n\ngo 1.26.0\n' >go.mod
(cd "$out/gobind" && go work init "$root/src/main/go" ./src/gobind)
cc -c -fPIC -I"$root/stubs" "$root/stubs/log.c" -o "$out/stubs/log.o"
ar rcs "$out/stubs/liblog.a" "$out/stubs/log.o"
CGO_CFLAGS="-D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -I$root/stubs" \
	CGO_LDFLAGS="-L$out/stubs" go build -buildvcs=false -buildmode=c-shared -o "$out/native/libgojni.so" .

cd "$out/gobind/java"
for f in $(find . -name '*.java'); do
	[ -e "$root/src/main/java/$f" ] || install -D -m 644 "$f" "$out/generated-sources/gobind/$f"
done
