#!/bin/bash
# Unpacks the aar and apklib dependencies (copied to target/aar by maven-dependency-plugin): their classes go to
# target/classes, their res/ join src/main/res in one aapt run that writes R and target/resources.ap_.
# The argument is the build directory (default target).
set -e
cd "$(dirname "$0")/.."
mkdir -p "${1:-target}"
T=$(cd "${1:-target}" && pwd)
mkdir -p $T/classes $T/generated-sources/r $T/unpacked
RES="-S src/main/res"
PKGS=""
for f in $T/aar/*.aar $T/aar/*.apklib; do
  name=$(basename "$f"); name=${name%.*}
  d=$T/unpacked/$name
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "$f"); fi
  if [ -f "$d/classes.jar" ]; then (cd $T/classes && jar xf "$d/classes.jar"); fi
  case "$f" in *.apklib) mkdir -p $T/apklib; rm -rf $T/apklib/src; cp -r "$d/src" $T/apklib/src;; esac
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  $RES -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages "${PKGS#:}"
# The test-only aar (androidx.test monitor): its classes.jar goes on surefire's classpath.
for f in $T/test-aar/*.aar; do (cd $T/test-aar && unzip -o -q "$(basename "$f")" classes.jar); done
