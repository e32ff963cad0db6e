#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes go to
# target/classes, so javac and Robolectric see them; androidx.test's monitor to target/test-classes),
# then links src/main/res with their resources through Debian's aapt: R for com.lanlerio.sekyo and
# each AAR package goes to target/generated-sources/r, the resource table to target/resources.ap_,
# which Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
# io.rong.imlib.R (the code reads its R.id.icon) is made the same way.
set -e
AAR=target/aar
GEN=target/generated-sources/r
mkdir -p target/classes target/test-classes
for f in "$AAR"/*.aar; do
  d="${f%.aar}"
  [ -d "$d" ] && continue
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo ../"${f##*/}")
  out=target/classes; [ "${d##*/}" = monitor ] && out=target/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
done
rm -rf "$GEN"; mkdir -p "$GEN"
res=""; pk=""
for d in "$AAR"/*/; do
  d="${d%/}"
  case "${d##*/}" in
    # aapt refuses their <id> tags; src/main/res/values/ids.xml declares those ids instead.
    savedstate|lifecycle-*) ;;
    *) [ -d "$d/res" ] && res="$res -S $d/res" ;;
  esac
  [ -s "$d/R.txt" ] && pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F target/resources.ap_ \
  --extra-packages "${pk#:}:io.rong.imlib"
