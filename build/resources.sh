#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries that copy-dependencies put in <build dir>/libs, puts their
# classes on the class path (<build dir>/classes) and makes R for the app and every library with
# Debian's aapt. AARs that only the tests need go into <build dir>/test-aar-classes. $1: the build directory (target).
set -euo pipefail
out=$(realpath "${1:-target}")
libs=$out/libs
mkdir -p "$out/classes" "$out/generated-sources/r"
res=() pkgs=()
for archive in "$libs"/*.aar "$libs"/*.apklib; do
  dir="${archive%.*}"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$archive")
  [ -f "$dir/classes.jar" ] && (cd "$out/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$out/classes/META-INF"
# AARs that only the tests use (Robolectric's androidx.test) go on surefire's class path.
mkdir -p "$out/test-aar-classes"
for archive in "$out"/test-libs/*.aar; do
  [ -f "$libs/$(basename "$archive")" ] && continue
  unzip -p "$archive" classes.jar > "$out/test-libs/classes.jar"
  (cd "$out/test-aar-classes" && jar xf "$out/test-libs/classes.jar" && rm -rf META-INF)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$extra" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
