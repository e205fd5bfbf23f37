#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars (main ones into target/classes, test ones into
# target/test-aar-classes, which Surefire adds) and makes R for the app, the library and appcompat
# with Debian's aapt.
# Run by the pom in generate-sources, from the project's root: tools/aapt.sh TARGET_DIR R_DIR
set -euo pipefail
T=$1
R=$2
res=()
mkdir -p "$T/classes" "$T/test-aar-classes" "$R"
for kind in main test; do
  out="$T/classes"
  [ "$kind" = test ] && out="$T/test-aar-classes"
  for a in "$T/aars/$kind"/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
    if [ "$kind" = main ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$R" -F "$T/resources.ap_" \
  --extra-packages com.galvera.Galvera:android.support.v7.appcompat
